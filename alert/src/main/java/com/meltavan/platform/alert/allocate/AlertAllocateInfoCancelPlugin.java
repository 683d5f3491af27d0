/*
 * Deletes the chosen people's subscriptions to one alert item and returns the deleted row count to
 * the form. The item id and a comma-joined id list come from the bus. Each id becomes a bound
 * parameter of a delete limited to rows with iWarn 0.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 按条目分配 取消预警方案的插件
 * 
 */
public class AlertAllocateInfoCancelPlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String dataSrc = AlertUtil.IsNull(bus.getString("cInfoId"));
		String cguidstr = AlertUtil.IsNull(bus.getString("cguidstr"));
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		// The list must end with a comma, which is cut off: "'a','b'," yields ids a and b. With no
		// comma, or only one at index 0, no SQL is built and the form gets "0".
		if (cguidstr.indexOf(",") > 0) {
			cguidstr = cguidstr.substring(0, cguidstr.length() - 1);
			sql.append("delete from EW_Ordered where iWarn=0 and cOrderor in (");
			String[] ids = cguidstr.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					sql.append(",");
				}
				sql.append("?");
				params.add(unquote(ids[i].trim()));
			}
			sql.append(") and cSqlGUID=?");
			params.add(dataSrc);
		}
		int update = 0;
		DbSvr dbservice = DbSvr.getDbService(null);
		if (!AlertUtil.IsNull(sql.toString()).equals("")) {
			update = dbservice.update(sql.toString(), params.toArray());
		}
		form.setReturn(update + "");
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

}
