/*
 * Deletes alert admin log rows on submit and reports the outcome through the form's return value:
 * "y" once the update has run, "n" if it throws. The cAll flag chooses between clearing every log
 * row and deleting the one row keyed by cGUID.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

public class AlertAdminLogDeletePlguin extends SqlPlugin implements SubmitListener {
	public void setValue(String key, String value) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus databus) {
		String strall = AlertUtil.IsNull(databus.getString("cAll"));		
		String strguid = AlertUtil.IsNull(databus.getString("cGUID"));
		DbSvr db = DbSvr.getDbService(null);
		try {
			// Only the exact value "y" clears everything; any other value, empty included, falls
			// through to the single-row delete by GUID.
			if (strall.equals("y")) {
				db.update(DbSvr.getPureSQL("alert_admin.admin_deleteAll_log"), new Object[0]);
			} else {
				db.update(DbSvr.getPureSQL("alert_admin.admin_delete_log"), new Object[] { strguid });
			}
		} catch (Exception e) {
			form.setReturn("n");
			return;
		}
		form.setReturn("y");
	}
}
