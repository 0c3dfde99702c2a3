package com.wm.monitor.constants;

/**
 * Stand-in for the monitor package's constants; the project names none of them.
 */
public interface QueryConstants {
}
