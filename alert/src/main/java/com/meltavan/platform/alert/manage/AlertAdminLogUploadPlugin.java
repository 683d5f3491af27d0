/*
 * Fills the admin log grid with the first page of rows, 15 per page, when the form is created. A
 * submit reruns that same load, so opening the form and refreshing it share one path.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

public class AlertAdminLogUploadPlugin implements FormCreateListener, SubmitListener {
	public void onFormCreate(AbstractForm form, DataMsgBus databus) {
		DbSvr db = (DbSvr)Context.getBean("dbsvr");
		int intpageSize = 15;
		Page.setPageSize(databus, intpageSize);
		databus.send("pageSize", intpageSize);
		form.updateWidgetValue("grid", db.queryForListByPage("alert_admin.admin_select_log", databus), databus);
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus databus) {
		// The paged query reads whatever paging and filter values the submit has put on the bus.
		onFormCreate(form, databus);
	}
}
