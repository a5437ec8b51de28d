package com.tech.custom;

import com.dravilia.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a list of beans marked with @TreeNodeId, @TreeNodePid, @TreeNodeLabel and @TreeNodeData
 * into tree nodes in display order, and picks the nodes a tree list shows.
 */
public class TreeHelper {

	/**
	 * All nodes in display order (each parent followed by its subtree, children in list order),
	 * with the nodes above s32DefaultExpandLevel expanded.
	 */
	public static <T> List<TreeNode> getSortedNodes(List<T> listDatas, int s32DefaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		List<TreeNode> listResult = new ArrayList<TreeNode>();
		List<TreeNode> listNodes = convertDatas2Nodes(listDatas);
		for (TreeNode node : listNodes) {
			if (node.isRoot()) {
				// Roots start at level 1, so s32DefaultExpandLevel 0 leaves every node collapsed,
				// 1 expands the roots only and 2 the roots and their children. Nodes whose parent
				// chain never reaches a root are left out.
				addNode(listResult, node, s32DefaultExpandLevel, 1);
			}
		}
		return listResult;
	}

	/** The nodes whose ancestors are all expanded, in order. */
	public static List<TreeNode> filterVisibleNode(List<TreeNode> listNodes) {
		List<TreeNode> listResult = new ArrayList<TreeNode>();
		for (TreeNode node : listNodes) {
			if (isVisible(node)) {
				// The icon is set again on each call so it follows the current expand state.
				setNodeIcon(node);
				listResult.add(node);
			}
		}
		return listResult;
	}

	private static boolean isVisible(TreeNode node) {
		// One collapsed ancestor anywhere up the chain hides the node; roots are always visible.
		for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			if (!parent.isExpand()) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<TreeNode> convertDatas2Nodes(List<T> listDatas) throws IllegalAccessException {
		List<TreeNode> listNodes = new ArrayList<TreeNode>();
		// A null list gives an empty tree.
		if (listDatas == null) {
			return listNodes;
		}
		for (T data : listDatas) {
			int id = -1;
			int pId = -1;
			String label = null;
			HashMap<String, Object> hmData = null;
			// Only fields declared on the bean's own class are read, not inherited ones; a bean
			// without an @TreeNodeId field keeps id -1.
			for (Field field : data.getClass().getDeclaredFields()) {
				if (field.getAnnotation(TreeNodeId.class) != null) {
					field.setAccessible(true);
					id = field.getInt(data);
				} else if (field.getAnnotation(TreeNodePid.class) != null) {
					field.setAccessible(true);
					pId = field.getInt(data);
				} else if (field.getAnnotation(TreeNodeLabel.class) != null) {
					field.setAccessible(true);
					label = (String) field.get(data);
				} else if (field.getAnnotation(TreeNodeData.class) != null) {
					field.setAccessible(true);
					hmData = (HashMap<String, Object>) field.get(data);
				}
			}
			listNodes.add(new TreeNode(id, pId, label, hmData));
		}

		// A node is the child of the first other node whose id is its parent id. Id -1 marks rows
		// without an id of their own (devices, share users): they never have children.
		for (TreeNode child : listNodes) {
			for (TreeNode parent : listNodes) {
				if (parent != child && parent.getId() != -1 && child.getParent() == null
						&& child.getpId() == parent.getId()) {
					child.setParent(parent);
					parent.getChildren().add(child);
				}
			}
		}
		return listNodes;
	}

	private static void addNode(List<TreeNode> listResult, TreeNode node, int s32DefaultExpandLevel, int s32CurrentLevel) {
		listResult.add(node);
		if (s32DefaultExpandLevel >= s32CurrentLevel) {
			node.setExpand(true);
		}
		for (TreeNode child : node.getChildren()) {
			addNode(listResult, child, s32DefaultExpandLevel, s32CurrentLevel + 1);
		}
	}

	private static void setNodeIcon(TreeNode node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			node.setIcon(node.isExpand() ? R.drawable.all_down : R.drawable.all_next_gary);
		}
	}
}
