package com.tech.custom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One node of the area/device trees, built by TreeHelper from a bean's @TreeNodeId, @TreeNodePid,
 * @TreeNodeLabel and @TreeNodeData fields. A node without data is a group (area, account) row; a
 * node with data is a device row.
 */
public class TreeNode {
	private int id;
	private int pId;
	private String name;
	private HashMap<String, Object> hmData;
	private boolean isExpand;
	/**
	 * Stays -1 until TreeHelper.filterVisibleNode sets it.
	 */
	private int icon = -1;
	private TreeNode parent;
	/**
	 * Filled by TreeHelper in list order; never null.
	 */
	private List<TreeNode> children = new ArrayList<TreeNode>();

	TreeNode(int id, int pId, String name, HashMap<String, Object> hmData) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.hmData = hmData;
	}

	public int getId() {
		return id;
	}

	int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, Object> getHmData() {
		return hmData;
	}

	/** Drawable of the expand/collapse mark of a group with children; -1 for none. */
	public int getIcon() {
		return icon;
	}

	void setIcon(int icon) {
		this.icon = icon;
	}

	public TreeNode getParent() {
		return parent;
	}

	void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** Depth in the tree: 0 for a root. */
	public int getLevel() {
		// Counted from 0, while TreeHelper counts the expand level from 1, so a node at getLevel()
		// 1 is at expand level 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** Collapsing a node also collapses everything below it. */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		// Expanding touches only this node, so after a collapse only the direct children show
		// again.
		if (!isExpand) {
			for (TreeNode child : children) {
				child.setExpand(false);
			}
		}
	}
}
