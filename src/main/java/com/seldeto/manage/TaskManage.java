/*
 * Runs document-parsing tasks in parallel on a thread pool instead of a single worker. addTask()
 * wraps each StructTask in a RunnableTask and hands it to the executor. The runnable parses the
 * task's document with its labels, stores the resulting map on the StructDocument and posts that
 * document to the task's Handler. Because several tasks can run at once, results may arrive in a
 * different order than they were added.
 */
package com.seldeto.manage;

import android.os.Message;

import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务处理者
 *
 */
class TaskManage {
	public static final int CMD_LOGIN = 1;
	public static final int CMD_SET_SIMPLE_PARA_1 = 2;
	public static final int CMD_SET_SIMPLE_PARA_2 = 3;
	public static final int CMD_PROCESS_LIST = CMD_SET_SIMPLE_PARA_2 + 1;
	/**
	 * Values 5 and 6 continue the sequence after CMD_PROCESS_LIST, which is 4.
	 */
	public static final int CMD_PROCESS_AREA_LIST = CMD_SET_SIMPLE_PARA_2 + 2;
	public static final int CMD_PROCESS_DEV_LIST = CMD_SET_SIMPLE_PARA_2 + 3;

	private boolean m_bIsThreadRunning = false;
	private boolean m_bIsRunning = false;
	private static TaskManage g_instance = null;

	private BlockingQueue m_blockingQueue = new ArrayBlockingQueue(100);

	private ArrayList<StructTask> m_arrayListTask = new ArrayList<StructTask>();
	private ThreadPoolExecutor m_executorService;

	private TaskManage() {
		// With an unbounded LinkedBlockingQueue the pool stays at its 8 core threads, and further
		// tasks wait in the queue.
		m_executorService = new ThreadPoolExecutor(8, 16, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
	}

	public static TaskManage getInstance() {
		if (g_instance == null) {
			synchronized (TaskDispatcher.class) {
				if (g_instance == null) {
					g_instance = new TaskManage();
				}
			}
		}
		return g_instance;
	}

	public void addTask(StructTask stTask) {
		LogUtil.d("addTask()");
		RunnableTask task = new RunnableTask(stTask);
		// Returns at once; the task runs later on a pool thread.
		m_executorService.execute(task);
	}

	class RunnableTask implements Runnable {
		StructTask s_stTask; // 自定义的任务对象

		public RunnableTask(StructTask stTask) {
			s_stTask = stTask;
		}

		public void run() {
			if (s_stTask == null) {
				return;
			}

			// The three list commands are handled in the same way; any other command value,
			// including CMD_LOGIN, does nothing here.
			if (s_stTask.getCmd() == CMD_PROCESS_LIST) {
				HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(s_stTask.getStDocument().getDocument(), s_stTask.getLabels());
				s_stTask.getStDocument().setHmData(hmData);

				Message message = new Message();
				message.what = s_stTask.getWhat();
				message.obj = s_stTask.getStDocument();
				// A task without a Handler is still parsed and stored, but its result is not
				// delivered.
				if (s_stTask.getHandler() != null) {
					s_stTask.getHandler().sendMessage(message);
				}
			} else if (s_stTask.getCmd() == CMD_PROCESS_AREA_LIST) {
				HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(s_stTask.getStDocument().getDocument(), s_stTask.getLabels());
				s_stTask.getStDocument().setHmData(hmData);

				Message message = new Message();
				message.what = s_stTask.getWhat();
				message.obj = s_stTask.getStDocument();
				if (s_stTask.getHandler() != null) {
					s_stTask.getHandler().sendMessage(message);
				}
			} else if (s_stTask.getCmd() == CMD_PROCESS_DEV_LIST) {
				HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(s_stTask.getStDocument().getDocument(), s_stTask.getLabels());
				s_stTask.getStDocument().setHmData(hmData);

				Message message = new Message();
				message.what = s_stTask.getWhat();
				message.obj = s_stTask.getStDocument();
				if (s_stTask.getHandler() != null) {
					s_stTask.getHandler().sendMessage(message);
				}
			}

        }
	}
}
