package com.wm.data;

import com.wm.util.Values;

/**
 * Stand-in for the host server's pipeline cursor: it writes straight into its document.
 */
public class IDataCursor {

	final Values data;

	public IDataCursor(Values data) {
		this.data = data;
	}

	public void destroy() {
	}
}
