/*
 * Response bean that adds a DayCount list of integers, which is null until set.
 */
package com.core.struct;

import java.util.List;

public class StructServerDayAlarmRes extends StructCmdRes{
	private List<Integer> DayCount;

	public List<Integer> getDayCount() {
		return DayCount;
	}

	public void setDayCount(List<Integer> dayCount) {
		this.DayCount = dayCount;
	}
}
