/*
 * Loads one page of alert admin log rows on submit, 15 rows per page. The same paged query feeds
 * either the print widget or the grid, depending on whether the bus carries print-column control
 * info.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertAdminLogSearchPlugin extends SqlPlugin implements SubmitListener {
	public void setValue(String key, String value) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus databus) {
		DbSvr db = DbSvr.getDbService(null);
		int intpageSize = 15;
		// The page size goes both onto the bus as pageSize and into Page before the paged query
		// reads the bus, so the query and the widget see the same size.
		databus.send("pageSize", intpageSize);
		Page.setPageSize(databus, intpageSize);
		List esList;
		Object strcontrolPrint = databus.getControlInfo("pt_control_printcolname");
		if (strcontrolPrint != null) {		
			esList = db.queryForListByPage("alert_admin.admin_select_log", databus);
			form.updateWidgetValue("pt_print", esList, databus);
		} else {
			esList = db.queryForListByPage("alert_admin.admin_select_log", databus);
			form.updateWidgetValue("grid", esList, databus);
		}
	}
}
