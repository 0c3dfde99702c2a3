package com.wm.app.b2b.server;

/**
 * Stand-in for the host server's invoke state.
 */
public class InvokeState {

	public static Session getCurrentSession() {
		return new Session();
	}
}
