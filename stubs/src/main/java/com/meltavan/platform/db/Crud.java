/*
 * Builds one update that sets each defined column to ?, with the define values bound before the
 * condition values.
 */
package com.meltavan.platform.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform: builds an update of the defined columns of one table.
 */
public class Crud {

	private final String table;

	private String columns;

	private final List<Object> values = new ArrayList<Object>();

	private String condition;

	private final List<Object> conditionValues = new ArrayList<Object>();

	public Crud(String table) {
		this.table = table;
	}

	public void define(String columns, Object[] values) {
		this.columns = columns;
		this.values.addAll(Arrays.asList(values));
	}

	public void defineCondition(String column, Object[] values) {
		this.condition = column;
		this.conditionValues.addAll(Arrays.asList(values));
	}

	public Eso getUpdateEso() {
		List<Object> params = new ArrayList<Object>(values);
		params.addAll(conditionValues);
		String sets = String.join("=?,", columns.split(",")) + "=?";
		return new Eso("update " + table + " set " + sets + " where " + condition + "=?", params.toArray());
	}
}
