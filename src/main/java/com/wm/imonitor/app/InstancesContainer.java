package com.wm.imonitor.app;

/**
 * The instances of one model version: their counts.
 */
public class InstancesContainer {

	private InstanceCountData instanceCountData;

	public InstanceCountData getInstanceCountData() {
		return instanceCountData;
	}

	public void setInstanceCountData(InstanceCountData instanceCountData) {
		this.instanceCountData = instanceCountData;
	}
}
