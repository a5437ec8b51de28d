package com.core.struct;

import java.util.List;

/**
 * Arming schedule reply: list L of periods, each with enable I, start S and end E.
 */
public class StructCmdTimeDefense extends StructCmdRes{
	/**
	 * Null until set; no empty list default.
	 */
	private List<TimeDefense> L;

	/**
	 * Inner, not static. Start and end are kept as strings and not parsed here.
	 */
	public class TimeDefense{
		String I;
		String S;
		String E;

		public String getI() {
			return I;
		}

		public String getS() {
			return S;
		}

		public String getE() {
			return E;
		}
	}

	public List<TimeDefense> getL() {
		return L;
	}
}
