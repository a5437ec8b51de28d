/*
 * Checks that requests added to TaskDispatcher go out in the order queued and that each reply
 * reaches a handler registered with NetManage. setUp registers a main-looper handler that records
 * every reply as its third label, Name and Err. m_replies therefore grows only while Host.waitFor
 * idles the looper. queue builds a SetDevName task for a given name.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.host.Host;
import com.seldeto.shadows.ShadowNetCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.xml.XmlDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
	private final List<String> m_replies = new ArrayList<>();

	@Before
	public void setUp() {
		ShadowNetCore.reset();
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> {
			StructDocument reply = (StructDocument) msg.obj;
			HashMap<String, String> fields = XmlDevice.parseThird(reply.getDocument());
			m_replies.add(reply.getArrayLabels()[2] + " " + XmlDevice.getStrValue(fields.get("Name"))
					+ " " + XmlDevice.getStrValue(fields.get("Err")));
			return true;
		}));
	}

	private static void queue(String name) {
		HashMap<String, String> fields = new HashMap<>();
		// setStrValue writes the name in the form that getStrValue reads back from the reply.
		fields.put("Name", XmlDevice.setStrValue(name));
		StructTask task = new StructTask();
		task.setCmd(TaskDispatcher.CMD_SET_SIMPLE_PARA_2);
		task.setSecondLabel("Host");
		task.setThirdLabel("SetDevName");
		task.setMapLabel(fields);
		TaskDispatcher.getInstance().addTask(task);
	}

	@Test
	public void queuedRequestsGoOutInOrderAndTheirRepliesReachTheRegisteredHandler() {
		queue("Hall");
		queue("Yard");
		queue("Gate");
		assertTrue(Host.waitFor(() -> m_replies.size() == 3));
		// The replies keep the queue's order, each with Err 00.
		assertEquals(Arrays.asList("SetDevName Hall 00", "SetDevName Yard 00", "SetDevName Gate 00"), m_replies);
	}

	@Test
	public void afterTheAppStopsTheQueueTheNextRequestStartsItAgain() throws InterruptedException {
		TaskDispatcher.getInstance().stop();
		TaskDispatcher.getInstance().clear();
		// The pause after stop and clear comes before the next request, so that request meets a
		// stopped queue.
		Thread.sleep(100);
		queue("Hall");
		assertTrue(Host.waitFor(() -> m_replies.size() == 1));
	}
}
