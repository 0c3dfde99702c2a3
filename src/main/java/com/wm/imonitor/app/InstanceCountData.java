/*
 * An immutable record of the instances in each status, with four strings that name what is
 * counted. The constructor fixes every value and the getters only read them back.
 * InstancesContainer holds one per model version and ModelInstancesContainer holds one for all
 * instances. The tests read the key, total, running, completed and needsAttention counts.
 */
package com.wm.imonitor.app;

/**
 * The count of instances in each status, of one model version or, with no model, of all.
 */
public class InstanceCountData {

	private final String label;
	private final String key;
	private final String version;
	private final String path;
	/**
	 * The total is stored as passed and is never checked against the status counts. In the text
	 * search test, ORDER has a total of 2 with 1 running and 1 completed.
	 */
	private final int total;
	private final int running;
	private final int completed;
	private final int needsAttention;
	private final int canceled;
	private final int interrupted;
	private final int suspended;
	private final int terminated;

	/**
	 * No argument is validated, so a null string or a negative count is kept as given.
	 */
	public InstanceCountData(String label, String key, String version, String path, int total, int running,
			int completed, int needsAttention, int canceled, int interrupted, int suspended, int terminated) {
		this.label = label;
		this.key = key;
		this.version = version;
		this.path = path;
		this.total = total;
		this.running = running;
		this.completed = completed;
		this.needsAttention = needsAttention;
		this.canceled = canceled;
		this.interrupted = interrupted;
		this.suspended = suspended;
		this.terminated = terminated;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}

	public int getTotal() {
		return total;
	}

	public int getRunning() {
		return running;
	}

	public int getCompleted() {
		return completed;
	}

	public int getNeedsAttention() {
		return needsAttention;
	}

	public int getCanceled() {
		return canceled;
	}

	public int getInterrupted() {
		return interrupted;
	}

	public int getSuspended() {
		return suspended;
	}

	public int getTerminated() {
		return terminated;
	}
}
