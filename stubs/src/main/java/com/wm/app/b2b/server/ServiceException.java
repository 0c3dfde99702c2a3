package com.wm.app.b2b.server;

/**
 * Stand-in for the host server's service failure.
 */
public class ServiceException extends Exception {

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
