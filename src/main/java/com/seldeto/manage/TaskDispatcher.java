/*
 * Runs queued network tasks one at a time on a single worker thread. addTask() appends the task to
 * a list under the class lock and puts one token on a bounded queue. The worker takes a token,
 * removes the oldest task, and then either builds XML and sends it through NetManage, or parses a
 * document and posts the result to the task's Handler. stop() clears the running flag and adds a
 * wake-up token so the worker leaves its loop.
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

/**
 * 任务分发者，管理任务
 *
 */
public class TaskDispatcher {
	public static final int CMD_LOGIN = 1;
	public static final int CMD_SET_SIMPLE_PARA_1 = 2;
	public static final int CMD_SET_SIMPLE_PARA_2 = 3;
	/**
	 * Equals 4, the same value TaskManage uses for its list command.
	 */
	public static final int CMD_PROCESS_LIST = CMD_SET_SIMPLE_PARA_2 + 1;

	private static TaskDispatcher g_instance = null;
	private volatile boolean m_bIsThreadRunning = false;
	private volatile boolean m_bIsRunning = false;

	/**
	 * Holds one token per pending task plus wake-ups from stop(); once 100 tokens are pending,
	 * put() blocks the caller.
	 */
	private BlockingQueue m_blockingQueue = new ArrayBlockingQueue(100);

	/**
	 * Accessed only under the TaskDispatcher.class lock, which is shared by the worker and by
	 * callers of addTask and clear.
	 */
	private ArrayList<StructTask> m_arrayListTask = new ArrayList<StructTask>();

	private TaskDispatcher() {

	}

	public static TaskDispatcher getInstance() {
		if (g_instance == null) {
			synchronized (TaskDispatcher.class) {
				if (g_instance == null) {
					g_instance = new TaskDispatcher();
				}
			}
		}
		return g_instance;
	}

	private void start() {
		Thread thread = new Thread() {
			public void run() {
				// m_bIsThreadRunning is set by start() under the class lock before this thread
				// runs, so later addTask() calls see true and start no second worker.
				while (m_bIsRunning) {
					LogUtil.d("thread running");
					try {
						// Blocks until a token arrives; the token's value is ignored.
						m_blockingQueue.take();
						StructTask stTask = null;
						synchronized (TaskDispatcher.class) {
							if (m_arrayListTask.size() > 0) {
								stTask = m_arrayListTask.get(0);
								m_arrayListTask.remove(0);
							}
						}
						// stTask is null when clear() emptied the list or when the token came from
						// stop().
						if (stTask != null) {
							// CMD_LOGIN and CMD_SET_SIMPLE_PARA_1 pass the resource id to
							// setSimplePara, while CMD_SET_SIMPLE_PARA_2 omits it; only login is
							// sent through reqReqXmlLogin, and the others use reqTap with the
							// task's Tap definition.
							if (stTask.getCmd() == CMD_LOGIN) {
								byte[] bData = XmlDevice.setSimplePara(stTask.getSecondLabel(), stTask.getThirdLabel(),
										stTask.getMapLabel(), stTask.getResId());
								NetManage.getSingleton().reqReqXmlLogin(bData);
							} else if (stTask.getCmd() == CMD_SET_SIMPLE_PARA_1) {
								byte[] bData = XmlDevice.setSimplePara(stTask.getSecondLabel(), stTask.getThirdLabel(),
										stTask.getMapLabel(), stTask.getResId());
								NetManage.getSingleton().reqTap(bData, stTask.getTapDef());
							} else if (stTask.getCmd() == CMD_SET_SIMPLE_PARA_2) {
								byte[] bData = XmlDevice.setSimplePara(stTask.getSecondLabel(), stTask.getThirdLabel(),
										stTask.getMapLabel());
								NetManage.getSingleton().reqTap(bData, stTask.getTapDef());
							} else if (stTask.getCmd() == CMD_PROCESS_LIST) {
								// CMD_PROCESS_LIST does no network work: it parses the stored
								// document on this thread and posts it using the what value and
								// Handler taken from the task.
								HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(stTask.getStDocument().getDocument(),
										stTask.getLabels());
								stTask.getStDocument().setHmData(hmData);

								Message message = new Message();
								message.what = stTask.getWhat();
								message.obj = stTask.getStDocument();
								if (stTask.getHandler() != null) {
									stTask.getHandler().sendMessage(message);
								}
							}
						} else {
							Thread.currentThread().sleep(10);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LogUtil.d("thread running once finish");
				}
				LogUtil.d("thread running finish");
				// Cleared under the same lock that addTask checks, so a later addTask starts a
				// fresh worker.
				synchronized (TaskDispatcher.class) {
					m_bIsThreadRunning = false;
				}
			}
		};

		m_bIsRunning = true;
		m_bIsThreadRunning = true;
		thread.start();
	}

	public void addTask(StructTask stTask) {
		synchronized (TaskDispatcher.class) {
			// The check and start() run in one hold of the lock, so concurrent callers start at
			// most one worker.
			if (!m_bIsThreadRunning) {
				start();
			}
		}
		LogUtil.d("addTask()");
		try {
			synchronized (TaskDispatcher.class) {
				m_arrayListTask.add(stTask);
			}
			// The task is listed before its token is put, so when the worker wakes for this token
			// the task is already in the list unless clear() ran in between.
			m_blockingQueue.put(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		synchronized (TaskDispatcher.class) {
			m_arrayListTask.clear();
		}
	}

	public void stop() {
		// The worker sees this flag only after take() returns, so the token below is needed to
		// wake it.
		m_bIsRunning = false;
		try {
			m_blockingQueue.put(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
