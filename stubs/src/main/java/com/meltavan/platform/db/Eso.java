package com.meltavan.platform.db;

/**
 * Stand-in for the platform: one SQL statement with its parameters.
 */
public class Eso {

	private final String sql;

	private final Object[] params;

	public Eso(String sql, Object[] params) {
		this.sql = sql;
		this.params = params == null ? new Object[0] : params;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getParams() {
		return params;
	}
}
