package com.wm.monitor.db.querygeneration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the monitor package's query generation: a set of criteria.
 */
public class CriteriaSet {

	private final List<Criterion> criteria = new ArrayList<Criterion>();

	public void addCriterion(Object left, String operator, Object right) {
		criteria.add(new Criterion(left, operator, right));
	}
}
