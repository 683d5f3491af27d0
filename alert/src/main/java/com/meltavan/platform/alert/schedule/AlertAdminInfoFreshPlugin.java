/*
 * Fills the "grid" widget with one page of the named query "alert_admin.selectInfo". A fixed page
 * size of 10 is both sent on the bus and set through Page before the paged query runs.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.db.SqlInfo;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertAdminInfoFreshPlugin extends SqlPlugin implements SubmitListener{

	public void setValue(String cKey, String cValue) {
	}

	@Override
	public void doSubmitAction(AbstractForm aform, DataMsgBus dataMsgBus) {
		DbSvr db = DbSvr.getDbService(null);
		int pageSize= 10;
		dataMsgBus.send("pageSize", pageSize);
		Page.setPageSize(dataMsgBus,pageSize);
		List list = db.getListResultByPage(dataMsgBus, new SqlInfo(DbSvr.getPureSQL("alert_admin.selectInfo")));
		aform.updateWidgetValue("grid", list, dataMsgBus);
	}

}
