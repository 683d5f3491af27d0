/*
 * Fills the "gride" widget with the first page of the employee query, both when the form opens and
 * on each submit, since the submit handler calls the create handler. It sets ten rows per page
 * without checking for a pt_control_pagesize control.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertScheduleEmployeFormCreate implements FormCreateListener,
		SubmitListener {

	@Override
	public void onFormCreate(AbstractForm form, DataMsgBus bus) {
		DbSvr dbsvr = (DbSvr)Context.getBean("dbsvr");
		int pagesize=10;
		Page.setPageSize(bus, pagesize);//默认分页十条记录
		bus.send("pageSize", pagesize);
		List<?> result = dbsvr.queryForListByPage("alert_admin.employee", bus);
		form.updateWidgetValue("gride", result, bus);
	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		this.onFormCreate(form, bus);
	}

}
