package com.wm.monitor.db.querygeneration;

/**
 * Stand-in for the monitor package's query generation: the project only names the type.
 */
public class Query {
}
