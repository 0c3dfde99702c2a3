package com.wm.monitor.db.querygeneration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the monitor package's query generation: the list of an IN clause.
 */
public class InList {

	private final List<Field> fields = new ArrayList<Field>();

	public void addField(Field field) {
		fields.add(field);
	}

	public boolean isEmpty() {
		return fields.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		for (Field f : fields)
			sb.append(sb.length() > 1 ? ", " : "").append(f);
		return sb.append(')').toString();
	}
}
