/*
 * Item for a tree list. Its annotations mark which fields give the node id, parent id, label and
 * attached data map, and all of these are set by either constructor. The second constructor also
 * stores a user name.
 */
package com.tech.custom;

import java.util.HashMap;

public class TreeBean {
	@TreeNodeId
	private int nodeId;

	@TreeNodePid
	private int parentId;

	@TreeNodeLabel
	private String name;

	@TreeNodeData
	HashMap<String,Object> mapData;

	/**
	 * Stays null when the four-argument constructor is used.
	 */
	String userName;
	public TreeBean(int nodeId, int parentId, String name, HashMap<String,Object> mapData) {
		super();
		this.nodeId = nodeId;
		this.parentId = parentId;
		this.name = name;
		this.mapData = mapData;
	}

	public TreeBean(int nodeId, int parentId, String name, HashMap<String,Object> mapData, String userName) {
		super();
		this.nodeId = nodeId;
		this.parentId = parentId;
		this.name = name;
		this.mapData = mapData;
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public HashMap<String, Object> getMapData() {
		return mapData;
	}
}
