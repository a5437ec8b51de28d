/*
 * Keeps one process-wide registry of SingleShotScreen objects, created lazily by getSingleton with
 * double-checked locking. Each add stores the object both in a list, for access by position and
 * for the count, and in a map keyed by device id plus channel, for lookup by key. clear destroys
 * each listed object before emptying both collections.
 */
package com.activity.gaosi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShotScreenManage {
	
	private static ShotScreenManage m_singleton = null;
    private List<SingleShotScreen> m_listSingleShotScreen;
    //DevID + Ch
    private HashMap<String, SingleShotScreen> m_hpSingleShotScreen;
    
    public static ShotScreenManage getSingleton() {
		if (m_singleton == null) {
			synchronized (ShotScreenManage.class) {
				if (m_singleton == null) {
					m_singleton = new ShotScreenManage();
				}
			}
		}

		return m_singleton;
	}
    
    private ShotScreenManage() {
		init();
	}
    
    private void init() {
    	m_listSingleShotScreen = new ArrayList<SingleShotScreen>();
    	m_hpSingleShotScreen = new HashMap<String, SingleShotScreen>();
    }
    
    /**
     * Adding an existing key replaces the map entry but appends to the list again, so size counts
     * both objects and clear destroys both.
     */
    public void add(String strDevIdCh, SingleShotScreen singleShotScreen) {
    	m_hpSingleShotScreen.put(strDevIdCh, singleShotScreen);
    	m_listSingleShotScreen.add(singleShotScreen);
    }
    
    public int size() {
    	return m_listSingleShotScreen.size();
    }
    
    public SingleShotScreen get(int s32Position) {
    	return m_listSingleShotScreen.get(s32Position);
    }
    
    public SingleShotScreen get(String strDevIdCh) {
    	return m_hpSingleShotScreen.get(strDevIdCh);
    }
    
    public boolean isExist(String strDevIdCh) {
    	return m_hpSingleShotScreen.containsKey(strDevIdCh);
    }
    
    public void clear() {
    	for (int i = 0; i < m_listSingleShotScreen.size(); i++) {
    		// Objects are destroyed through the list, because every added object is in the list
    		// while the map keeps only the last one per key.
    		m_listSingleShotScreen.get(i).destroy();
    	}
    	m_listSingleShotScreen.clear();
    	m_hpSingleShotScreen.clear();
    }

}
