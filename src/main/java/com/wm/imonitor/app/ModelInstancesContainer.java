package com.wm.imonitor.app;

import com.wm.data.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an instance search: a container per model version, the counts of all, and the
 * instances of the page asked for.
 */
public class ModelInstancesContainer {

	private final List<InstancesContainer> containers = new ArrayList<InstancesContainer>();
	private InstanceCountData instanceCount;
	private IData[] instances;

	public void addContainer(InstancesContainer container) {
		containers.add(container);
	}

	public List<InstancesContainer> getContainers() {
		return containers;
	}

	public InstanceCountData getInstanceCount() {
		return instanceCount;
	}

	public void setInstanceCount(InstanceCountData instanceCount) {
		this.instanceCount = instanceCount;
	}

	public IData[] getInstances() {
		return instances;
	}

	public void setInstances(IData[] instances) {
		this.instances = instances;
	}
}
