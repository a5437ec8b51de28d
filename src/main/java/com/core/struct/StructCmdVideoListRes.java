/*
 * L and every VideoCh field have getters only and nothing here sets them, so they stay null, zero
 * or false until filled from outside.
 */
package com.core.struct;

import java.util.List;

/**
 * Reply listing the video channels, each with the fields of StructCmdVideoBindReq.
 */
public class StructCmdVideoListRes extends StructCmdRes{
	private List<VideoCh> L;

	/**
	 * Not static, so each VideoCh belongs to an enclosing StructCmdVideoListRes instance.
	 */
	public class VideoCh{
		int C;
		String N;
		String I;
		String P;
		String X;
		String U;
		String W;
		int S;
		boolean E;

		public int getC() {
			return C;
		}

		public String getN() {
			return N;
		}

		public String getI() {
			return I;
		}

		public String getP() {
			return P;
		}

		public String getX() {
			return X;
		}

		public String getU() {
			return U;
		}

		public String getW() {
			return W;
		}

		public int getS() {
			return S;
		}

		public boolean isE() {
			return E;
		}
	}

	public List<VideoCh> getL() {
		return L;
	}
}
