package com.wm.data;

/**
 * Stand-in for the host server's pipeline document: the host is not here, see README.
 */
public interface IData {

	IDataCursor getCursor();
}
