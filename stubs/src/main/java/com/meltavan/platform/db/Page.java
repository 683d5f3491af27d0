package com.meltavan.platform.db;

import com.meltavan.platform.view.DataMsgBus;

/**
 * Stand-in for the platform: the page size of a paged query, kept in the bus's control info.
 */
public class Page {

	public static void setPageSize(DataMsgBus bus, int size) {
		bus.putControlInfo("pt_control_pagesize", size);
	}
}
