/*
 * Handles a submit on a user reference form. It reads the person-name and department-name filters
 * from the bus and sets a default page size of ten when the page has no page-size control. It then
 * runs one of two paged named queries and pushes the rows into the "gride" widget.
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

public class AlertAdminSelectUserReferFilter extends SqlPlugin implements SubmitListener {

	/**
	 * No configuration keys are used, and any value passed in is ignored.
	 */
	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		DbSvr dbsvr = (DbSvr)Context.getBean("dbsvr");
		String personame = AlertUtil.IsNull(bus.getString("cPersonName"));
		String departName = AlertUtil.IsNull(bus.getString("departName"));
		int pagesize=10;
		if(bus.getControlInfo("pt_control_pagesize")==null){
			Page.setPageSize(bus, pagesize);//默认分页十条记录
			bus.send("pageSize", pagesize);
		}
		List<?> result = null;
		// If both filter values come back from IsNull as "", the unfiltered query runs. A value in
		// either one picks the like query.
		if(personame.equals("")&&departName.equals("")){
			result = dbsvr.queryForListByPage("alert_admin.admin_select_user_refer", bus);
		}else{
			// Writes the IsNull results back onto the bus, which the like query receives as its
			// parameter source.
			bus.send("cPersonName", personame);
			bus.send("departName", departName);
			result = dbsvr.queryForListByPage("alert_admin.admin_select_user_refer.like", bus);
		}
		form.updateWidgetValue("gride", result, bus);
	}
}
