/*
 * Registers one broadcast receiver for a set of action strings, keeping the context, actions and
 * receiver in static fields that the registration step reads.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class BroadcastReceiverUtil
{
	private static Context 				m_context;
	private static String[] 			m_strAction;
	/**
	 * Each init call overwrites all three fields and registers again; nothing here unregisters.
	 */
	private static BroadcastReceiver	m_broadcastReceiver;

	public static void initBroadcastReceiver(Context context, String[] strAction, BroadcastReceiver broadcastReceiver)
	{
		m_context 			 = context;
		m_strAction			 = strAction;
		m_broadcastReceiver  = broadcastReceiver;
		registerBroadcastReceiver();
	}
	
	private static void registerBroadcastReceiver()
	{
		// 注册广播
		IntentFilter filter = new IntentFilter();
		// An empty action array gives a filter with no actions.
		for (int s32Index = 0; s32Index < m_strAction.length; s32Index++)
		{
			filter.addAction(m_strAction[s32Index]);
		}
		// The overload taking flags exists from API 26 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			m_context.registerReceiver(m_broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
		}
		else
		{
			m_context.registerReceiver(m_broadcastReceiver, filter);
		}
	}
}
