package com.core.struct;

/**
 * Temperature/humidity alarm settings: the values A, B, E, F and the switches C, D, G, H (C/A,
 * D/B, G/E and H/F go together in the settings list).
 */
public class StructCmdTemHum extends StructCmdRes{
	/**
	 * No setters. Unset values read 0 and unset switches read false.
	 */
	int A;
	int B;
	boolean C;
	boolean D;
	int E;
	int F;
	boolean G;
	boolean H;

	public int getA() {
		return A;
	}

	public int getB() {
		return B;
	}

	public boolean getC() {
		return C;
	}

	public boolean getD() {
		return D;
	}

	public int getE() {
		return E;
	}

	public int getF() {
		return F;
	}

	public boolean getG() {
		return G;
	}

	public boolean getH() {
		return H;
	}
}
