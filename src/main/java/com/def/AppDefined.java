package com.def;

/**
 * Built-in login (authentication) servers. The first entry is the default login address and port
 * (SharedPreferencesUtil) and the "init" value of the server dialog; ServerInfo is asked of every
 * entry while the stored login address is one of these. The entry here is a placeholder host
 * name: the real servers are set on the login screen's server dialog.
 */
public class AppDefined
{
	/**
	 * LOGIN_ADDRESS[i] pairs with LOGIN_PORT[i]; keep both arrays the same length.
	 */
	public static final String[] LOGIN_ADDRESS = { "localhost" };
	public static final int[] LOGIN_PORT = { 8811 };
}
