package com.core.struct;

import java.util.List;

/**
 * Reply listing the learned device codes: each entry has a name N, an id I and a type T.
 */
public class StructCmdDevCodeRes extends StructCmdRes{
	/**
	 * Null until set; no empty list is given by default.
	 */
	private List<DevCode> L;

	/**
	 * Inner, not static, so each entry holds a reference to its enclosing reply.
	 */
	public class DevCode{
		String N;
		String I;
		int T;

		public String getN() {
			return N;
		}

		public String getI() {
			return I;
		}

		public int getT() {
			return T;
		}
	}

	public List<DevCode> getL() {
		return L;
	}
}
