/*
 * Searches the alert info reference list by name and system on submit, then keeps only the rows
 * that fit the running edition before showing them in the gride widget. The edition code and the
 * filter are the same ones the form-create loader uses, so a search and the first view filter rows
 * alike.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

public class AlertAdminSelectInfoReferFilter extends SqlPlugin implements SubmitListener {
	public void setValue(String key, String value) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus databus) {
		DbSvr xtdb = (DbSvr)Context.getBean("dbsvr");
		String strcname = AlertUtil.IsNull(databus.getString("cName"));
		String strcSystem = AlertUtil.IsNull(databus.getString("cSystem"));
		// The values normalised by IsNull are written back to the bus, where the named query reads
		// its parameters.
		databus.send("cName", strcname);
		databus.send("cSystem", strcSystem);
		List smList = xtdb.queryForList("alert_admin.admin_select_info_refer_like", databus);
		String cedition = EditionService.getCode().toLowerCase();
		List esList = AlertManageSet.filterVersionListMap(smList, cedition);
		form.updateWidgetValue("gride", esList, databus);
	}
}
