package com.wm.app.b2b.server;

import java.util.Locale;

/**
 * Stand-in for the host server's session: it has the default locale.
 */
public class Session {

	public Locale getLocale() {
		return Locale.getDefault();
	}
}
