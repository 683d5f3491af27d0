/*
 * On submit, searches items by the cSearch text, filters the result by the lower-cased edition
 * code, and replaces the entries of the cInfo dropdown.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

/**
 * 按条目分配页面，根据条目模糊查询功能。
 * 
 */
public class AlertAllocateInfoSearchPlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		DbSvr dbservice = DbSvr.getDbService(null);
		String infoName = AlertUtil.IsNull(bus.getString("cSearch"));
		// Writes the value after IsNull back to the bus, which is handed to the named like query
		// as its parameter source.
		bus.send("cSearch", infoName);
		// 按条目名称模糊查询
		List<Map<String, Object>> list = dbservice.queryForList("alert_admin.allocate.selectinfoAbb.like", bus);
		String currentVersion = EditionService.getCode().toLowerCase();

		// 对方案列表的查询结果根据版本进行过滤
		List<Map<String, Object>> selectinfo = AlertManageSet.filterVersionListMap(list, currentVersion);
		// Items rejected by the edition filter never reach the dropdown.
		form.updateWidgetLocalData("cInfo", selectinfo);
	}

}
