package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertAdminSelectUserReferUpload implements FormCreateListener,
		SubmitListener {

	@Override
	public void onFormCreate(AbstractForm form, DataMsgBus db) {
		DbSvr dbsvr = (DbSvr)Context.getBean("dbsvr");
		int pagesize=10;
		if(db.getControlInfo("pt_control_pagesize")==null){
			Page.setPageSize(db, pagesize);//默认分页十条记录
			db.send("pageSize", pagesize);
		}
		List<?> result = dbsvr.queryForListByPage("alert_admin.admin_select_user_refer", db);
		
		form.updateWidgetValue("gride", result, db);
	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus db) {
		this.onFormCreate(form, db);
	}

}
