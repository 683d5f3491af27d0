/*
 * Saves an alert setting record on submit. It reads the text, frequency and parameter fields plus
 * four checkbox flags from the bus, turns each flag into "1" or "0", and runs one update
 * statement. Any database error becomes a CodeException, and on success the form return value is
 * "true".
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

public class AlertAdminUpdateSetPlugin extends SqlPlugin implements SubmitListener {

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String cGUID = AlertUtil.IsNull(bus
				.getString("cGUID"));
		String cContent = AlertUtil.IsNull(bus
				.getString("cContent"));
		String cFreq = AlertUtil.IsNull(bus.getString("cFreq"));           
		String cAffair = AlertUtil.IsNull(bus
				.getString("cAffair"));
		String cMeltavan = AlertUtil.IsNull(bus
				.getString("cMeltavan"));
		String cEmail =AlertUtil.IsNull(bus
				.getString("cEmail"));
		String cSms =AlertUtil.IsNull(bus
				.getString("cSms"));
		// Checkbox values arrive as text. Only the exact string "true" maps to "1", so "false", ""
		// or "TRUE" all store "0".
		cAffair = cSelect(cAffair);
		cMeltavan = cSelect(cMeltavan);
		cEmail = cSelect(cEmail);
		cSms = cSelect(cSms);
		String cParam =AlertUtil.IsNull(bus
				.getString("cParam"));
		String cNumber_1Hidden =AlertUtil.IsNull(bus
				.getString("cNumber_1hidden"));
		String iNumber_1_value =AlertUtil.IsNull(bus
				.getString("iNumber_1_value"));
		DbSvr db = DbSvr.getDbService(null);
		try {
			// Values are bound by position to the named statement, so reordering this array
			// changes which column each value lands in. cGUID is bound last.
			db.update(DbSvr.getPureSQL("alert_admin.allocate.info.user.updateSet"),
					new Object[]{cContent,cFreq,cAffair,cMeltavan,cEmail,cSms,cParam,cNumber_1Hidden,iNumber_1_value,cGUID});
		} catch (Exception e) {
			// Any failure in the SQL lookup or the update is reported under this one message key.
			throw new CodeException("admin.update.InfoSetErr", new String[0]);
		}
		
		form.setReturn("true");
	}
	
/**
 * Maps a checkbox string to a flag: "true" gives "1" and anything else gives "0". A null argument
 * would throw on equals, which is why doSubmitAction passes IsNull results.
 */
public String cSelect(String t){
	String returnt = "0";
	if(t.equals("true")){
		returnt = "1";
	}else{
		returnt = "0";
	}
	return returnt;
}

}
