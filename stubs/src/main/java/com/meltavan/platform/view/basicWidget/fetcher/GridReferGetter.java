package com.meltavan.platform.view.basicWidget.fetcher;

import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.basicWidget.grid.GridCommand;

/**
 * Stand-in for the platform: fills a grid row from a code picked in a refer column.
 */
public interface GridReferGetter {

	String getReferContent(GridCommand grid, DataMsgBus bus);

	String getAcSql(DataMsgBus bus);
}
