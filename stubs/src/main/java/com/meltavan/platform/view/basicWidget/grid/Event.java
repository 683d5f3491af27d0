package com.meltavan.platform.view.basicWidget.grid;

/**
 * Stand-in for the platform: the client events of a grid.
 */
public class Event {

	private boolean enableColumnAutoSize;

	private String onRowDblClicked;

	public void setEnableColumnAutoSize(boolean enable) {
		this.enableColumnAutoSize = enable;
	}

	public void setOnRowDblClickedHandler(String handler) {
		this.onRowDblClicked = handler;
	}

	@Override
	public String toString() {
		return "{autoSize=" + enableColumnAutoSize + ", onRowDblClicked=" + onRowDblClicked + "}";
	}
}
