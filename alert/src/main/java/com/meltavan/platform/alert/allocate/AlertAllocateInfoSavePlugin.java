/*
 * Saves people's subscriptions to one alert item as rows of EW_Ordered, with the radio1 value
 * picking the mode. cAllPerson runs a named delete for the item, then inserts a row for every id
 * in cPerson. cSinglePerson compares cPerson with the item's stored people, deletes the ids in
 * listold and inserts those in listnow. Inserts go through getInsertSql and executeAllEso. The
 * form gets "true", or "n" when there was nothing to delete or insert.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Eso;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 条目订阅保存功能
 * 
 */
public class AlertAllocateInfoSavePlugin extends SqlPlugin implements SubmitListener {

	public void setValue(String s, String s1) {
	}

	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String dataSrc = AlertUtil.IsNull(bus.getString("cInfoId"));// 条目OID
		String cPerson = AlertUtil.IsNull(bus.getString("cPerson"));// 选择的个人员OID
		String cParam = AlertUtil.IsNull(bus.getString("cInfoParam"));// 参数列表。

		String cName = AlertUtil.IsNull(bus.getString("cName"));
		String cPerm = AlertUtil.IsNull(bus.getString("cPerm"));
		String cContent = AlertUtil.IsNull(bus.getString("cContent"));
		String cFreq = AlertUtil.IsNull(bus.getString("cFreq"));
		// The four channel flags pass through AlertUtil.cSelect before they are stored in iWaitDo,
		// iMeltavan, iEmail and iPhone.
		String cAffair = AlertUtil.cSelect(AlertUtil.IsNull(bus.getString("cAffair")));
		String cMeltavan = AlertUtil.cSelect(AlertUtil.IsNull(bus.getString("cMeltavan")));
		String cEmail = AlertUtil.cSelect(AlertUtil.IsNull(bus.getString("cEmail")));
		String cSms = AlertUtil.cSelect(AlertUtil.IsNull(bus.getString("cSms")));

		String allPerson = AlertUtil.IsNull(bus.getString("radio1"));
		DbSvr dbservice = DbSvr.getDbService(null);
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		String dCreateDate = timestamp + "";
		// Keeps the first 19 characters of Timestamp.toString, the date and time to whole seconds,
		// dropping the fractional part.
		dCreateDate = dCreateDate.substring(0, 19);

		// creater fills the iStop argument of getInsertSql and userID fills cCreator, so new rows
		// get iStop "1". The empty cparam goes into all four dSendDate columns.
		String creater = "1";
		String cparam = "";
		String cNumber_1 = AlertUtil.IsNull(bus.getString("cNumber_1hidden"));
		String iNumber_1_value = AlertUtil.IsNull(bus.getString("iNumber_1_value"));
		String userID = SecurityService.getId();
		List<Eso> sqlList = new ArrayList<Eso>();// 批量执行的SQL

		try {
			if (allPerson.equals("cAllPerson")) {
				dbservice.update(DbSvr.getPureSQL("alert_admin.allocate.info.delete.person"), dataSrc);
				sqlList = getInsertSql(dataSrc, cName, cContent, cPerm, cFreq, cPerson, cAffair, cMeltavan, cEmail, cSms, creater, userID, dCreateDate, cParam, cparam, cNumber_1, iNumber_1_value);
				dbservice.executeAllEso(sqlList);
			} else if (allPerson.equals("cSinglePerson")) {
				Map<String, List<String>> map = AlertManageSet.getDiffPerson(AlertManageSet.getInfoPerson(dbservice, dataSrc), cPerson);
				List<String> listold = map.get("listold");
				List<String> listnow = map.get("listnow");
				if (listold != null && listold.size() > 0) {
					StringBuffer delete = new StringBuffer();
					List<Object> params = new ArrayList<Object>();
					params.add(dataSrc);
					// dataSrc is added to params first because its placeholder precedes the IN
					// list in the SQL text.
					delete.append(" delete from EW_Ordered where iWarn=0 and cSqlGUID=? and cOrderor in (");
					for (int i = 0; i < listold.size(); i++) {
						if (i > 0) {
							delete.append(",");
						}
						delete.append("?");
						params.add(listold.get(i));
					}
					delete.append(")");
					dbservice.update(delete.toString(), params.toArray());
				}
				if (listnow != null && listnow.size() > 0) {
					StringBuffer sb = new StringBuffer();
					String cPerson1 = "";
					for (String string : listnow) {
						sb.append(string).append(",");
					}
					// Trims the trailing comma, e.g. [u1, u2] gives "u1,u2". If the buffer starts
					// with a comma, cPerson1 stays empty and no insert runs.
					if (sb.indexOf(",") > 0) {
						cPerson1 = sb.substring(0, sb.length() - 1);
					}
					if (!cPerson1.equals("")) {
						sqlList = getInsertSql(dataSrc, cName, cContent, cPerm, cFreq, cPerson1, cAffair, cMeltavan, cEmail, cSms, creater, userID, dCreateDate, cParam, cparam, cNumber_1, iNumber_1_value);
						dbservice.executeAllEso(sqlList);
					}
				}
				// Returns "n" without logging when the comparison found no id to delete or insert.
				if (listnow.isEmpty() && listold.isEmpty()) {
					form.setReturn("n");
					return;
				}
			}
		} catch (Exception e) {
			// Any failure in the delete or insert steps surfaces as this single error code.
			throw new CodeException("user.scheduleErr");
		}
		// Also reached when radio1 matches neither mode, in which case nothing was written.
		bus.log("0", "按条目订阅");
		form.setReturn("true");
	}

	/**
	 * 拼成可以批量执行的SQL
	 */
	private List<Eso> getInsertSql(String cSqlGUID, String cSqlName, String cSendContent, String cPermGUID, String iFreq, String cOrderor, String iWaitDo, String iMeltavan, String iEmail,
			String iPhone, String iStop, String cCreator, String dCreateDate, String cparam, String cparam2, String cNumber_1, String iNumber_1_value) {
		// Splits cOrderor on commas only if a comma sits past index 0; otherwise the whole string
		// is one id, so "u1,u2" gives two statements and "u1" gives one. Each statement gets a
		// fresh SimpleKey, with iWarn fixed to '0' in the SQL text.
		StringBuffer sql = new StringBuffer();
		List<Eso> sqlList = new ArrayList<Eso>();
		String[] orderor = null;
		if (cOrderor.indexOf(",") > 0) {
			orderor = cOrderor.split(",");
		} else {
			orderor = new String[] { cOrderor };
		}

		if (orderor != null && orderor.length > 0) {
			for (String string : orderor) {
				sql.delete(0, sql.length());
				String cGUID = SimpleKey.getInstance().genKey();
				sql.append("insert into EW_Ordered(cGUID,cSqlGUID,cSqlName,cSendContent,cPermGUID,iFreq,cOrderor,iWaitDo,iMeltavan,iEmail,iPhone,iStop,cCreator,dCreateDate,cParamValue,dSendDate_wait,dSendDate_meltavan,dSendDate_email,dSendDate_phone,cNumber_1,iNumber_1_value,iWarn) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'0')");
				sqlList.add(new Eso(sql.toString(), new Object[] { cGUID, cSqlGUID, cSqlName, cSendContent, cPermGUID, iFreq, string, iWaitDo, iMeltavan, iEmail, iPhone, iStop, cCreator,
						dCreateDate, cparam, cparam2, cparam2, cparam2, cparam2, cNumber_1, iNumber_1_value }));
			}
		}
		return sqlList;
	}
}
