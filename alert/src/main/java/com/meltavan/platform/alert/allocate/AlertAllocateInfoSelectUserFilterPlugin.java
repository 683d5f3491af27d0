/*
 * On submit, loads one page of people for the item's user picker into the gride widget, using the
 * name and department filters when either is given.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

/**
 * 按条目分配加载人员选择。
 *
 */
public class AlertAllocateInfoSelectUserFilterPlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {

		// 1、查询所有人员。默认每页10条数据
		DbSvr dbservice = (DbSvr) Context.getBean("dbsvr");
		String cPersonName = AlertUtil.IsNull(bus.getString("cPersonName"));
		String departName = AlertUtil.IsNull(bus.getString("departName"));
		String cSqlGUID = AlertUtil.IsNull(bus.getString("cSqlGUID"));
		List<Map<String, Object>> list = null;
		// Sets a page size of 10 only when the request carries no pt_control_pagesize; a size sent
		// by the page is kept.
		if (bus.getControlInfo("pt_control_pagesize") == null) {
			int countPerPage = 10;
			Page.setPageSize(bus, countPerPage);
			bus.send("pageSize", countPerPage);
		}
		bus.send("cSqlGUID", cSqlGUID);

		// When both filters are empty, the unfiltered query is used. Otherwise the like query runs
		// with both values on the bus, even if one of them is empty.
		if (cPersonName.equals("") && departName.equals("")) {
			list = dbservice.queryForListByPage("alert_admin.allocate.info.selectuser.practice", bus);

		} else {
			bus.send("cPersonName", cPersonName);
			bus.send("departName", departName);
			list = dbservice.queryForListByPage("alert_admin.allocate.info.selectuser.like.practice", bus);
		}

		form.updateWidgetValue("gride", list, bus);
	}
}
