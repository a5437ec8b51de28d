package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * Base of the main screens' tab fragments. The holding activity calls registerHandler() when a
 * tab is shown, so that the shown tab receives the network replies.
 */
public class MaBaseFragment extends Fragment
{
	/**
	 * Empty here. A tab that handles replies overrides it.
	 */
	public void registerHandler()
	{
	}
}
