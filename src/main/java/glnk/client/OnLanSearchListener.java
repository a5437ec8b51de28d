package glnk.client;

/**
 * Results of a LanSearcher, called from the native search thread.
 */
public interface OnLanSearchListener {
	/** A device answered: its name (GID) and address. */
	void onSearched(String name, String addr);

	/** A device answered the second form of the search. */
	void onSearched2(String name, String addr);

	/**
	 * Called when the search is over, also on the native search thread.
	 */
	void onSearchFinish();
}
