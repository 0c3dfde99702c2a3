/*
 * Identifies one step iteration of one instance by value. It has no getters, so it is useful only
 * through equals and hashCode, for example as a HashMap or HashSet key. Any of the six parts may
 * be null, and Objects.equals treats two nulls as equal.
 */
package com.wm.imonitor.app;

import java.util.Objects;

/**
 * One iteration of a step of an instance, as a key: equal when all six parts are.
 */
public class StepInfo {

	private final String stepName;
	private final String stepId;
	private final Integer stepIteration;
	private final String instanceId;
	private final Integer instanceIteration;
	private final Long startTime;

	public StepInfo(String stepName, String stepId, Integer stepIteration, String instanceId,
			Integer instanceIteration, Long startTime) {
		this.stepName = stepName;
		this.stepId = stepId;
		this.stepIteration = stepIteration;
		this.instanceId = instanceId;
		this.instanceIteration = instanceIteration;
		this.startTime = startTime;
	}

	@Override
	public boolean equals(Object o) {
		// A null argument fails this instanceof test, so equals(null) is false without a separate
		// null check.
		if (!(o instanceof StepInfo))
			return false;
		StepInfo s = (StepInfo) o;
		return Objects.equals(stepName, s.stepName) && Objects.equals(stepId, s.stepId)
				&& Objects.equals(stepIteration, s.stepIteration) && Objects.equals(instanceId, s.instanceId)
				&& Objects.equals(instanceIteration, s.instanceIteration) && Objects.equals(startTime, s.startTime);
	}

	@Override
	public int hashCode() {
		// The hash uses the same six fields as equals, so instances that are equal hash alike. A
		// null part hashes as 0.
		return Objects.hash(stepName, stepId, stepIteration, instanceId, instanceIteration, startTime);
	}
}
