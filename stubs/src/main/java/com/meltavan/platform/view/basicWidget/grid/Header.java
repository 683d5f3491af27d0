package com.meltavan.platform.view.basicWidget.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform: the columns of a grid.
 */
public class Header {

	private final List<Column> columns = new ArrayList<Column>();

	public void addColumn(Column column) {
		columns.add(column);
	}

	public List<Column> getColumns() {
		return columns;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Column column : columns) {
			text.append("  column ").append(column).append('\n');
		}
		return text.toString();
	}
}
