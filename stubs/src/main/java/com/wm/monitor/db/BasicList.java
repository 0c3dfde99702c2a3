package com.wm.monitor.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the monitor package's result list: all rows of a result set read as Object[], with
 * a cursor that starts before the first row, and pages of it.
 */
public class BasicList {

	private final ListInfo info;
	final List<Object[]> rows = new ArrayList<Object[]>();
	private int index = -1;
	private int pageSize = 0;
	private int page = 0;

	public BasicList(ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String[] names = new String[md.getColumnCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = md.getColumnLabel(i + 1).toUpperCase();
		info = new ListInfo(names);
		while (rs.next()) {
			Object[] row = new Object[names.length];
			for (int i = 0; i < names.length; i++)
				row[i] = rs.getObject(i + 1);
			rows.add(row);
		}
	}

	public boolean next() {
		if (index < rows.size())
			index++;
		return index < rows.size();
	}

	public Object[] getRow() {
		return rows.get(index);
	}

	public boolean first() {
		index = 0;
		return !rows.isEmpty();
	}

	public void beforeFirst() {
		index = -1;
	}

	// removes the current row; next goes on with the following one
	public void remove() {
		rows.remove(index--);
	}

	public void append(BasicList other) {
		rows.addAll(other.rows);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getIndex(String name) {
		return info.getIndex(name);
	}

	public ListInfo getListInfo() {
		return info;
	}

	public void sort(int column, boolean ascending, boolean nullsLast) {
		Comparator<Object> order = (a, b) -> ((Comparable) a).compareTo(b);
		if (!ascending)
			order = order.reversed();
		order = nullsLast ? Comparator.nullsLast(order) : Comparator.nullsFirst(order);
		Comparator<Object> byValue = order;
		rows.sort((a, b) -> byValue.compare(a[column], b[column]));
	}

	// 0 makes one page of all rows
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	// 0-based
	public void setPage(int page) {
		this.page = page;
	}

	public void beforeFirstInPage() {
		index = page * pageSize - 1;
	}

	public boolean nextInPage() {
		int end = pageSize > 0 ? Math.min((page + 1) * pageSize, rows.size()) : rows.size();
		if (index < end)
			index++;
		return index < end;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(Arrays.toString(info.names));
		for (Object[] row : rows)
			sb.append('\n').append(Arrays.toString(row));
		return sb.toString();
	}
}
