package com.wm.app.b2b.server;

import com.wm.data.IData;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the host server's service invoker: a service is the static method svc(IData) of
 * the class named ifc, and the engines it reaches are the plain stand-ins in stubs/.
 */
public class Service {

	public static IData doInvoke(String ifc, String svc, IData pipeline) throws Exception {
		try {
			Class.forName(ifc).getMethod(svc, IData.class).invoke(null, pipeline);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
		return pipeline;
	}

	public static User getUser() {
		return new User();
	}
}
