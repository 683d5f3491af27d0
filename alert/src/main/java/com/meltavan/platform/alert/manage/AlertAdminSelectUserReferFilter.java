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

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus db) {
		DbSvr dbsvr = (DbSvr)Context.getBean("dbsvr");
		String personame = AlertUtil.IsNull(db.getString("cPersonName"));
		String departName = AlertUtil.IsNull(db.getString("departName"));
		int pagesize=10;
		if(db.getControlInfo("pt_control_pagesize")==null){
			Page.setPageSize(db, pagesize);//默认分页十条记录
			db.send("pageSize", pagesize);
		}
		List<?> result = null;
		if(personame.equals("")&&departName.equals("")){
			result = dbsvr.queryForListByPage("alert_admin.admin_select_user_refer", db);
		}else{
			db.send("cPersonName", personame);
			db.send("departName", departName);
			result = dbsvr.queryForListByPage("alert_admin.admin_select_user_refer.like", db);
		}
		form.updateWidgetValue("gride", result, db);
	}
}
