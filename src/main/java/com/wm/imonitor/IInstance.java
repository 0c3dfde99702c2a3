package com.wm.imonitor;

/**
 * The type of the project's instance queries, {@link com.wm.imonitor.app.Instance}.
 */
public interface IInstance {
}
