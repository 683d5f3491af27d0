/*
 * When the by-person allocation page is created, fills the cUser dropdown with the user list. The
 * grid gets subscription rows from the named query, filtered by the lower-cased edition code.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.util.List;
import java.util.Map;

/**
 * 按人员分配加载所有的用户。
 * 
 */
public class AlertAllocateUserLoadPlugin extends SqlPlugin implements FormCreateListener {

	public void setValue(String s, String s1) {
	}

	public void onFormCreate(AbstractForm form, DataMsgBus bus) {
		DbSvr dbservice = DbSvr.getDbService(null);
		// 1、查询所有的用户。
		form.updateWidgetLocalData("cUser", AlertManageSet.getAllocatUserNotPratice(dbservice));

		// 2、查询第一个方案所有人订阅的详细信息。
		List<Map<String, Object>> userSchedule = dbservice.queryForList("alert_admin.select.User.allocate", "");
		// The query above runs with an empty string as its user id; the refresh plugin passes
		// cUserId instead.
		String currentVersion = EditionService.getCode().toLowerCase();
		// 对方案列表的查询结果根据版本进行过滤
		List<Map<String, Object>> selectinfo = AlertManageSet.filterVersionListMap(userSchedule, currentVersion);
		form.updateWidgetValue("grid", selectinfo, bus);
	}

}
