/*
 * Saves one user's subscriptions from the grid on the by-person page. After a named delete for
 * cUserId, every grid row whose cCheck is "1" is inserted with a fresh key and default values
 * filled in. Each row gets iStop 1, iWarn "0" and empty send dates. Nothing happens, not even a
 * return value, when the grid is null or empty.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 * 按人员分配保存设置。
 * 
 */
public class AlertAllocateUserSavePlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String cUserId = AlertUtil.IsNull(bus.getString("cUserId"));
		List<Map<String, Object>> gridList = bus.getList("grid");
		Map<String, Object> map;
		String cGUID;
		String cName;
		String cContent;
		String cAffair;
		String cMeltavan;
		String cEmail;
		String cSms;
		String cFreq;
		String cparam;
		String cPerm;
		int iStop = 1;
		String dCreateDate;
		String dSendDate_wait = "";
		String dSendDate_meltavan = "";
		String dSendDate_email = "";
		String dSendDate_phone = "";
		String iWarn = "";
		String cNumber_1;
		String iNumber_1_value;
		if (gridList != null && gridList.size() > 0) {
			String cCreator = SecurityService.getId();
			DbSvr dbservice = DbSvr.getDbService(null);
			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			dCreateDate = timestamp + "";
			// Keeps the first 19 characters of the timestamp text, the date and time to whole
			// seconds.
			dCreateDate = dCreateDate.substring(0, 19);
			iWarn = "0";
			try {
				dbservice.update(DbSvr.getPureSQL("alert_admin.userIschedule.deleteExOrder"), cUserId);
				for (int i = 0; i < gridList.size(); i++) {
					map = gridList.get(i);
					if (AlertUtil.IsNull(map.get("cCheck")).equals("1")) {
						cGUID = AlertUtil.IsNull(map.get("cGUID"));
						cName = AlertUtil.IsNull(map.get("cName"));
						cContent = AlertUtil.IsNull(map.get("cContent"));
						cAffair = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cAffair")));
						cMeltavan = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cMeltavan")));
						cEmail = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cEmail")));
						cSms = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cSms")));
						cFreq = AlertUtil.IsNull(map.get("cFreq"));
						cparam = AlertUtil.IsNull(map.get("cparam"));
						cPerm = AlertUtil.IsNull(map.get("cPerm"));
						cNumber_1 = AlertUtil.IsNull(map.get("cNumber_1"));
						iNumber_1_value = AlertUtil.IsNull(map.get("iNumber_1_value"));
						// An empty frequency is stored as "1".
						if (cFreq.equals(""))
							cFreq = "1";
						// If all four channel flags are "0", cAffair and cMeltavan are set to "1",
						// so no row inserted here has every channel off.
						if (cAffair.equals("0") && cMeltavan.equals("0") && cEmail.equals("0") && cSms.equals("0")) {
							cAffair = "1";
							cMeltavan = "1";
						}
						// An empty iNumber_1_value defaults to "10".
						if (iNumber_1_value.equals(""))
							iNumber_1_value = "10";
						String cGUID1 = SimpleKey.getInstance().genKey();
						// Values are bound by position to the named insert; this list passes cSms
						// before cEmail.
						dbservice.update(DbSvr.getPureSQL("alert_user.userschedule.Insert"), new Object[] { cGUID1, cGUID, cName, cContent, cPerm, cFreq, cUserId, cAffair, cMeltavan, cSms, cEmail, iStop,
								cCreator, dCreateDate, cparam, dSendDate_wait, dSendDate_meltavan, dSendDate_email, dSendDate_phone, cNumber_1, iNumber_1_value, iWarn });
					}
				}
			} catch (Exception e) {
				// A failure in the delete or any insert ends the loop and is reported as this
				// error code.
				throw new CodeException("user.scheduleErr");
			}
			// Logs and returns "true" even when no row was checked, after the delete has run.
			bus.log("0", "按人员订阅");
			form.setReturn("true");
		}
	}

}
