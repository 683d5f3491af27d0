/*
 * Reloads the alert entry grid on submit by repeating the form-create load. It runs the selectInfo
 * query without parameters, filters the rows by the lowercased edition code and puts them in the
 * grid widget.
 */
package com.meltavan.platform.alert.executor;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

public class AlertInfoFreshPlugin extends SqlPlugin implements SubmitListener{

	@Override
	public void setValue(String key, String value) {

	}

	/**
	 * This has no override annotation because the class implements only SubmitListener;
	 * doSubmitAction calls it directly.
	 */
	public void onFormCreate(AbstractForm form, DataMsgBus xData) {
		DbSvr defDbsvr = DbSvr.getDbService(null);
		List<Map> list = defDbsvr.queryForList("alert_executore.selectInfo", new Object[]{});
		String eName =EditionService.getCode().toLowerCase();
		List<Map> tmpList = AlertManageSet.filterVersionListMap(list,eName);
		form.updateWidgetValue("grid", tmpList, xData);
	}

	@Override
	public void doSubmitAction(AbstractForm abstractForm, DataMsgBus xData) {
		this.onFormCreate(abstractForm, xData);
	}
}
