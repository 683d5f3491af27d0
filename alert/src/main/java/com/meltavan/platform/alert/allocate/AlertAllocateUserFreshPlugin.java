/*
 * Reloads the by-person allocation page. The cUser dropdown gets the user list from
 * getAllocatUserNotPratice, and the grid gets the item subscriptions of the user in cUserId,
 * filtered by the lower-cased edition code. Submit runs the same steps as form creation.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

/**
 * 按人员分配刷新按钮功能。
 * 
 */
public class AlertAllocateUserFreshPlugin extends SqlPlugin implements FormCreateListener, SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void onFormCreate(AbstractForm form, DataMsgBus bus) {
		// 1、刷新所在单位的下拉框。
		DbSvr dbservice = DbSvr.getDbService(null);
		form.updateWidgetLocalData("cUser", AlertManageSet.getAllocatUserNotPratice(dbservice));

		// 2、刷新之前输入的人员信息。
		String cUserId = AlertUtil.IsNull(bus.getString("cUserId"));
		List<Map<String, Object>> userSchedule = dbservice.queryForList("alert_admin.select.User.allocate", cUserId);
		String currentVersion = EditionService.getCode().toLowerCase();

		// 对方案列表的查询结果根据版本进行过滤
		List<Map<String, Object>> selectinfo = AlertManageSet.filterVersionListMap(userSchedule, currentVersion);
		form.updateWidgetValue("grid", selectinfo, bus);
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		this.onFormCreate(form, bus);
	}

}
