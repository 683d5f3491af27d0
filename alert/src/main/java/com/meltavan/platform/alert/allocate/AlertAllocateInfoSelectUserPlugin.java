/*
 * Fills the gride widget with the first page of people from the named selection query, both when
 * the form is created and on submit.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

/**
 * 按条目分配加载人员时所一些初始化工作。
 * 
 */
public class AlertAllocateInfoSelectUserPlugin implements FormCreateListener,
		SubmitListener {

	@Override
	public void onFormCreate(AbstractForm form, DataMsgBus bus) {
		// 查询所有人员，默认每页10条数据
		DbSvr dbservice = (DbSvr) Context.getBean("dbsvr");
		// A default of 10 rows per page applies only when the request has no pt_control_pagesize
		// value.
		if (bus.getControlInfo("pt_control_pagesize") == null) {
			int countPerPage = 10;
			Page.setPageSize(bus, countPerPage);
			bus.send("pageSize", countPerPage);
		}

		List<Map<String, Object>> list = dbservice
				.queryForListByPage(
						"alert_admin.allocate.info.selectuser.practice", bus);
		form.updateWidgetValue("gride", list, bus);
	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		// Submit repeats the whole load, so paging requests reuse the same query.
		this.onFormCreate(form, bus);
	}
}
