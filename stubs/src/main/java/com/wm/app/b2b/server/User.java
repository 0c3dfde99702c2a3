package com.wm.app.b2b.server;

/**
 * Stand-in for the host server's user: the one who runs the program.
 */
public class User {

	public String getName() {
		return System.getProperty("user.name");
	}
}
