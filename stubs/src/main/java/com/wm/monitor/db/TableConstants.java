package com.wm.monitor.db;

/**
 * Stand-in for the monitor package's constants; the project names none of them.
 */
public interface TableConstants {
}
