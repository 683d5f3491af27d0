package com.meltavan.platform.view.basicWidget.grid;

/**
 * Stand-in for the platform: script that sets cells of one grid in the browser.
 */
public class GridCommand {

	private final String gridName;

	private final StringBuilder script = new StringBuilder();

	public GridCommand(String gridName) {
		this.gridName = gridName;
	}

	public void setCellValue(String rowid, String column, String value) {
		script.append("PT.wid('").append(gridName).append("').setCellValue('").append(rowid).append("','")
				.append(column).append("','").append(value.replace("\\", "\\\\").replace("'", "\\'")).append("');");
	}

	public String getScriptContent() {
		return script.toString();
	}
}
