/*
 * On submit, reloads the item-allocation page. The item dropdown gets entries filtered by the
 * current edition code, and the mail and SMS switches get the stored settings. The parameter
 * reference widgets are set from the first row of the allocation query. The steps match the
 * form-create plugin for the same page.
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
 * 按条目分配刷新功能
 * 
 */
public class AlertAllocateInfoFreshPlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	/**
	 * 初始化按条目分配页面，加载所有条目。
	 */
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		DbSvr dbservice = DbSvr.getDbService(null);
		List<Map<String, Object>> setinfoDate = dbservice.queryForList("alert_admin.select.info.allocate");
		List<Map<String, Object>> info = dbservice.queryForList("alert_admin.allocate.selectinfoAbb");
		String currentVersion = EditionService.getCode().toLowerCase();

		// 对方案列表的查询结果根据版本进行过滤
		List<Map<String, Object>> selectinfo = AlertManageSet.filterVersionListMap(info, currentVersion);
		form.updateWidgetLocalData("cInfo", selectinfo);// 条目下拉框

		Map<String, Object> map = AlertManageSet.getSetting(dbservice);
		// Both switches stay "true" when no setting row exists; otherwise the stored values
		// replace them.
		String ismail = "true";
		String issms = "true";
		if (map != null && !map.isEmpty()) {
			ismail = AlertUtil.IsNull(map.get("isMail"));
			issms = AlertUtil.IsNull(map.get("isSms"));
		}
		form.updateWidgetValue("isMail", ismail, bus);
		form.updateWidgetValue("isSms", issms, bus);

		String cParamValues = "";
		String cParamFields = "";
		Map<String, Object> map1 = null;
		// Only the first row supplies the parameter fields and values; further rows are ignored.
		if (setinfoDate != null && setinfoDate.size() > 0) {
			map1 = setinfoDate.get(0);
		}
		if (map1 != null && !map1.isEmpty()) {
			cParamFields = AlertUtil.IsNull(map1.get("cParamFields"));
			cParamValues = AlertUtil.IsNull(map1.get("cParamValues"));
		}
		// Reference widgets are set only when both strings are non-empty. Full-width commas become
		// ASCII commas first, so "a，b" turns into "a,b".
		if (!cParamValues.equals("") && !cParamFields.equals("")) {
			cParamValues = cParamValues.replaceAll("，", ",");
			cParamFields = cParamFields.replaceAll("，", ",");
			AlertManageSet.setParaRefer(form, bus, cParamFields, cParamValues);
		}
	}

}
