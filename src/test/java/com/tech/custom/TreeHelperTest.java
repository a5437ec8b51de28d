/*
 * Builds a flat list of areas and devices, each TreeBean giving an id, a parent id, a name and a
 * row. It checks how TreeHelper orders, nests and shows them, and how a TreeListViewAdapter opens
 * and closes areas on tap. Every device takes id -1, which no bean names as a parent, so devices
 * are always leaves.
 */
package com.tech.custom;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dravilia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Areas and their devices as the area tree (TreeListViewAdapter) shows them. */
@RunWith(RobolectricTestRunner.class)
public class TreeHelperTest {

	private static TreeBean device(int areaId, String devId) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("DevId", devId);
		return new TreeBean(-1, areaId, devId, data);
	}

	/** Home (1) holds Hall (2) with D1 and Yard (3) with D2, and D3 directly; Shop (9) has an unknown parent. */
	private static List<TreeBean> areas() {
		return Arrays.asList(new TreeBean(1, 0, "Home", null), device(2, "D1"), new TreeBean(2, 1, "Hall", null),
				new TreeBean(3, 1, "Yard", null), device(3, "D2"), device(1, "D3"), new TreeBean(9, 7, "Shop", null));
	}

	private static List<String> names(List<TreeNode> nodes) {
		List<String> names = new ArrayList<>();
		for (TreeNode node : nodes) {
			names.add(node.getName() + "/" + node.getLevel());
		}
		return names;
	}

	@Test
	public void eachAreaIsFollowedByWhatItHoldsAndOnlyTheTopLevelIsOpen() throws Exception {
		List<TreeNode> all = TreeHelper.getSortedNodes(areas(), 1);
		// Each area is followed by its children before its next sibling, even though D1 comes
		// before Hall in the input. Shop's parent 7 is absent, so Shop is a root at level 0.
		assertEquals(Arrays.asList("Home/0", "Hall/1", "D1/2", "Yard/1", "D2/2", "D3/1", "Shop/0"), names(all));
		List<TreeNode> shown = TreeHelper.filterVisibleNode(all);
		assertEquals(Arrays.asList("Home/0", "Hall/1", "Yard/1", "D3/1", "Shop/0"), names(shown));
		// An open area shows all_down and a closed one with children shows all_next_gary. A leaf
		// such as D3, or the childless Shop, shows -1.
		assertEquals(R.drawable.all_down, shown.get(0).getIcon());
		assertEquals(R.drawable.all_next_gary, shown.get(1).getIcon());
		assertEquals(-1, shown.get(3).getIcon());
		assertEquals(-1, shown.get(4).getIcon());
	}

	@Test
	public void tappingAnAreaOpensOrClosesItAndClosingHidesEverythingBelow() throws Exception {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		TreeListViewAdapter<TreeBean> adapter = new TreeListViewAdapter<>(list, RuntimeEnvironment.getApplication(), areas(), 1);
		list.performItemClick(null, 1, 1);
		assertEquals("D1", adapter.getItem(2).getName());
		assertEquals(6, adapter.getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(2, adapter.getCount());
		// Reopening Home gives 5 rows, not 6, because closing Home also closed Hall.
		list.performItemClick(null, 0, 0);
		assertEquals(5, adapter.getCount());
		// Position 3 is D3, a device, so the tap changes nothing.
		list.performItemClick(null, 3, 3);
		assertEquals(5, adapter.getCount());
	}
}
