/*
 * Prepares the alert info reference form: it loads the system choices into the cSystem widget, and
 * puts the full reference list, filtered by the lowercased edition code, into the gride grid.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.util.List;

public class AlertAdminSelectInfoReferUpload implements FormCreateListener {
	public void onFormCreate(AbstractForm form, DataMsgBus databus) {
		DbSvr db = DbSvr.getDbService(null);
		String cedition = EditionService.getCode().toLowerCase();
		List sysList;
		// Edition code "c" has its own system list query; every other code shares the general one.
		if (cedition.equals("c")) {
			sysList = db.queryForList("alert_executore.system_c", new Object[0]);
		} else {
			sysList = db.queryForList("alert_executore.system", new Object[0]);
		}
		form.updateWidgetLocalData("cSystem", sysList);
		List smList = db.queryForList("alert_admin.admin_select_info_refer", databus);
		List esList = AlertManageSet.filterVersionListMap(smList, cedition);
		form.updateWidgetValue("gride", esList, databus);
	}
}
