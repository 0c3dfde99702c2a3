package com.wm.monitor.db;

import org.apache.commons.dbcp2.DelegatingPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Stand-in for the monitor package's statement on a pooled connection: closing it also gives the
 * connection back.
 */
public class ISPreparedStatement extends DelegatingPreparedStatement {

	private final Connection connection;

	public ISPreparedStatement(DataSource ds, String sql) throws SQLException {
		super(null, prepare(ds, sql));
		connection = getDelegate().getConnection();
	}

	private static PreparedStatement prepare(DataSource ds, String sql) throws SQLException {
		Connection c = ds.getConnection();
		try {
			return c.prepareStatement(sql);
		} catch (SQLException e) {
			c.close();
			throw e;
		}
	}

	@Override
	public void close() throws SQLException {
		try {
			super.close();
		} finally {
			connection.close();
		}
	}
}
