/*
 * Deletes the reserved alert rows chosen on the admin form from EW_Ordered, limited to rows whose
 * iWarn is 0, and returns the deleted row count to the form as text. The GUID list arrives on the
 * bus under "cguidstr", and each entry becomes one bound parameter.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;

public class AlertAdminCancelPlugin extends SqlPlugin implements SubmitListener{

	public void setValue(String cKey, String cValue) {
	}

	@Override
	public void doSubmitAction(AbstractForm aform, DataMsgBus dataMsgBus) {
		/*获得待取消预定的cGUID串*/
		String cguidstr = AlertUtil.IsNull(dataMsgBus.getString("cguidstr"));
		StringBuffer sql=new StringBuffer();
		List<Object> params = new ArrayList<Object>();
			
		// The list is expected to end in a comma, which is cut off before splitting, so "'a','b',"
		// becomes the two parameters a and b. Without a comma past the first character the SQL
		// stays empty, nothing runs, and 0 is returned.
		if(cguidstr.indexOf(",") > 0){
			cguidstr = cguidstr.substring(0, cguidstr.length()-1);
			String[] ids = cguidstr.split(",");
			sql.append("delete from EW_Ordered where iWarn=0 and cGUID in (");
			for (int i = 0; i < ids.length; i++) {
				if (i > 0) {
					sql.append(",");
				}
				sql.append("?");
				params.add(unquote(ids[i]));
			}
			sql.append(")");
		}
		int count = 0;
		DbSvr db = DbSvr.getDbService(null);
		if (!AlertUtil.IsNull(sql.toString()).equals("")) {
			count=db.update(sql.toString(), params.toArray());						
		}
		aform.setReturn(count+"");
	}

	/**
	 * Trims the value and drops one pair of surrounding single quotes, so " 'x' " yields x, while
	 * a lone "'" is kept as it is.
	 */
	private static String unquote(String value) {
		String s = value.trim();
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

}
