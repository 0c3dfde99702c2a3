package com.wm.util;

import com.wm.data.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host server's table: rows kept as values by column, so a row added twice is
 * copied, not shared.
 */
public class Table {

	private final String[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();

	public Table(String[] columns) {
		this.columns = columns;
	}

	public void addRow(Object[] row) {
		rows.add(row.clone());
	}

	public void addRow(Values v) {
		rows.add(toRow(v));
	}

	public void insertRow(int i, Values v) {
		rows.add(i, toRow(v));
	}

	public void updateRow(int i, Values v) {
		rows.set(i, toRow(v));
	}

	public Values getRow(int i) {
		Values v = new Values();
		for (int c = 0; c < columns.length; c++)
			v.put(columns[c], rows.get(i)[c]);
		return v;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Values[] getValues() {
		Values[] values = new Values[rows.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = getRow(i);
		return values;
	}

	public IData[] getItems() {
		return getValues();
	}

	public void appendRows(Values[] values) {
		for (Values v : values)
			addRow(v);
	}

	private Object[] toRow(Values v) {
		Object[] row = new Object[columns.length];
		for (int c = 0; c < columns.length; c++)
			row[c] = v.get(columns[c]);
		return row;
	}
}
