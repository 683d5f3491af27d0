/*
 * Refreshes the employee grid on submit using the employee like query. The query is filtered by
 * the employee and department GUID values taken from the bus and always runs at ten rows per page.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertScheduleEmployeFreshPlugin extends SqlPlugin implements
		SubmitListener {

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		DbSvr dbsvr = (DbSvr)Context.getBean("dbsvr");
		
		String cEmpGUID = AlertUtil.IsNull(bus.getString("cEmpGUID"));
		String cdeparGUID = AlertUtil.IsNull(bus.getString("cdeparGUID"));
		// Writes the values back onto the bus, which the query takes as its parameter source, so
		// the query sees the IsNull results rather than the raw input.
		bus.send("cEmpGUID", cEmpGUID);
		bus.send("cdeparGUID", cdeparGUID);
		
		// The page size is set before the paged call so that call uses ten rows.
		int pagesize=10;
		Page.setPageSize(bus, pagesize);//默认分页十条记录
		bus.send("pageSize", pagesize);
		List<?> result = dbsvr.queryForListByPage("alert_admin.employee_like", bus);
		form.updateWidgetValue("gride", result, bus);
	}

}
