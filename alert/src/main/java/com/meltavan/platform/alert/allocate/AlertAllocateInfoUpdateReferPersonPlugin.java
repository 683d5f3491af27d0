/*
 * On submit, rebuilds the parameter reference widgets from the cParamFields and cParamValues on
 * the bus. It then sets the cPerson widget to the people stored for the item with id cGUID.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

/**
 * 按条目分配加载刷新页面人员的选择插件。
 * 
 */
public class AlertAllocateInfoUpdateReferPersonPlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String cParamFields = AlertUtil.IsNull(bus.getString("cParamFields"));
		String cParamValues = AlertUtil.IsNull(bus.getString("cParamValues"));
		String guid = AlertUtil.IsNull(bus.getString("cGUID"));
		// Full-width commas become ASCII commas before setParaRefer reads them, e.g. "f1，f2"
		// becomes "f1,f2", so both lists use one separator.
		cParamValues = cParamValues.replaceAll("，", ",");
		cParamFields = cParamFields.replaceAll("，", ",");
		AlertManageSet.setParaRefer(form, bus, cParamFields, cParamValues);
		DbSvr dbservice = DbSvr.getDbService(null);
		form.updateWidgetValue("cPerson", AlertManageSet.getInfoPerson(dbservice, guid), bus);
	}
}
