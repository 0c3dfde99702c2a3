package com.webmethods.bpo.common.process.model;

/**
 * Stand-in for the process engine's model of a process.
 */
public interface IProcess {

	boolean getTrackingEnabled();
}
