/*
 * Scans every account listed in the system database and runs its alert schedules if that account's
 * database exists and holds both the EW_Ordered and PT_Notice tables. SendScheduleMes drives the
 * account loop, and SendMesByAccId turns each type "0" schedule into platform notices, text
 * messages and mails; SmsManageSet is called for the same account afterwards. Mails to one address
 * are merged into a single message and sent only after all schedules are read. Every send time
 * written back here is one minute before the run's start time, parsed through the shared sf
 * formatter.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.mail.Mail;
import com.meltavan.platform.sms.executor.SmsManageSet;
import com.meltavan.platform.sms.manage.SmsService;
import com.meltavan.platform.sms.modem.SmsModemSetManage;
import com.meltavan.platform.u3.U3C;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;

public class AlertAdminMessageSend {
	/**
	 * All send times are parsed through this one shared formatter, in the zone that Timestamp
	 * prints them in.
	 */
	static DateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * curTime is taken once, so every account in this run is checked against and records the same
	 * moment. An exception thrown by either send call is not caught here and ends the run for the
	 * accounts that follow.
	 */
	public void SendScheduleMes() throws SQLException, MessagingException {
		String curTime = AlertUtil.IsNull(new Timestamp(System.currentTimeMillis()));
		DbSvr xtDb = DbSvr.getDbService("xtdbsvr");
		List acc_sys = xtDb.queryForList("alert_send.select.acc_sys", new Object[0]);
		String accId = null, accName = null, DBName = null;
		if (acc_sys != null && acc_sys.size() > 0) {
			Map map;
			DbSvr custDb = null;
			boolean bNoticeAndOrder = false;
			for(Iterator iterator = acc_sys.iterator(); iterator.hasNext(); ) {
		        map = (Map)iterator.next();
				custDb = null;
			    accId = AlertUtil.IsNull(map.get("accid"));
				accName = AlertUtil.IsNull(map.get("accname"));
				DBName = AlertUtil.IsNull(map.get("dbname"));	
				// The account's database name is looked up in the SQL Server catalogue; an empty
				// result means the database is absent, and the account is skipped.
				String sqlLog = "select name From master.dbo.sysdatabases where name=?";
				String strlog = AlertUtil.IsNull(xtDb.getStringResult(sqlLog, new Object[] { DBName }));
				if (strlog.equals("")) continue;
				try {
					// A failure while getting the account's database service skips only this
					// account.
					custDb = U3C.getAccountDbSvr(accId);
					U3C.getCurrentAccountId();
					DbSvr.getDbService(null);
				} catch (Exception e) {
					continue;
				}
				// With no service for the account, the executor add form is submitted with an
				// empty bus and the lookup is tried once more; a second null skips the account.
				if (custDb == null) {
					AbstractForm.doFormSubmit("alert_executor_add_form", new DataMsgBus());
					custDb = U3C.getAccountDbSvr(accId);
				}
				bNoticeAndOrder = false;
				if (custDb != null) {
					// Both tables are checked through object_id lookups; if either name comes back
					// empty, or a lookup throws, nothing is sent for this account.
					String orderSql = "select name from dbo.sysobjects where id = object_id(N'[dbo].[EW_Ordered]')";
					String noticeSql = "select name from dbo.sysobjects where id = object_id(N'[dbo].[PT_Notice]')";
					try {
						String orderTable = AlertUtil.IsNull(custDb.getStringResult(orderSql, new Object[0]));
						String noticeTable = AlertUtil.IsNull(custDb.getStringResult(noticeSql, new Object[0]));
						if (!orderTable.equals("") && !noticeTable.equals("")) {
							bNoticeAndOrder = true;
						} else {
							bNoticeAndOrder = false;
						}
					} catch (Exception e) {
						continue;
					}
					if (bNoticeAndOrder) {
						SendMesByAccId(xtDb, custDb, accId, curTime, accName);
						SmsManageSet.SendMesByAccId(xtDb, custDb, accId, curTime, accName);
					}else{
						continue;
					}
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * For one account, handles schedules of table type "0": notices, SMS, and email bodies grouped
	 * by address. All mails go out after the loop, and then the email send time of every order whose
	 * mail went out is updated.
	 */
	private void SendMesByAccId(DbSvr xtDb, DbSvr custDb, String accId, String curTime, String accName) throws SQLException, MessagingException {
		String tableName = "", tableTop = "", sqlTemp = "";
		String freq = "", name = "", params = "";
		String meltavan = "", email = "", dSendDate_wait = "";
		String dSendDate_phone = "", dSendDate_email = "", dSendDate_meltavan = "";
		String iTableType = "", cAffair = "", cEmail = "";
		String cSms = "", cOrderId = "", cOrderGuid = "";
		String cNumber_1 = "", cperm = "", cSqlGUID = "";
		String iNumber_1_value = "", cSendFields = "";
		String mobile   = "", cContent = "", cSystem = "";
		String cOrder   = "", cCreator = "", cGUID = "";
        
		if (custDb == null)
			custDb = U3C.getAccountDbSvr(accId);
		// Each row is one schedule with its order data; every column is read up front through
		// AlertUtil.IsNull before any string comparison.
		List scheduleList = custDb.queryForList("alert_send.selectInfo", new Object[0]);
		// mapEmail is keyed by mail address and holds the merged mail map; ewOrderId gathers the
		// order GUIDs of the mails that were sent.
		Map mapEmail = new HashMap();
		StringBuffer ewOrderId = new StringBuffer();
		if (scheduleList != null && scheduleList.size() > 0) {
			for(Iterator iterator = scheduleList.iterator(); iterator.hasNext(); ) {
		        Map map = (Map)iterator.next();
				tableTop = AlertUtil.IsNull(map.get("cSendTable"));
				dSendDate_wait = AlertUtil.IsNull(map.get("dSendDate_wait"));
				dSendDate_meltavan = AlertUtil.IsNull(map.get("dSendDate_meltavan"));
				dSendDate_phone = AlertUtil.IsNull(map.get("dSendDate_phone"));
				dSendDate_email = AlertUtil.IsNull(map.get("dSendDate_email"));
				freq = AlertUtil.IsNull(map.get("cFreq"));
				name = AlertUtil.IsNull(map.get("cName"));
				cContent = AlertUtil.IsNull(map.get("cContent"));
				iTableType = AlertUtil.IsNull(map.get("iTableType"));
				params = AlertUtil.IsNull(map.get("cparam"));
				cAffair = AlertUtil.IsNull(map.get("cAffair"));
				meltavan = AlertUtil.IsNull(map.get("cMeltavan"));
				cEmail = AlertUtil.IsNull(map.get("cEmail"));
				cSms = AlertUtil.IsNull(map.get("cSms"));
				cOrder = AlertUtil.IsNull(map.get("cOrder"));
				cSendFields = AlertUtil.IsNull(map.get("cSendFields"));
				email = AlertUtil.IsNull(map.get("email"));
				mobile = AlertUtil.IsNull(map.get("mobile"));
				cSystem = AlertUtil.IsNull(map.get("cSystem"));
				cOrderId = AlertUtil.IsNull(map.get("cOrderId"));
				cOrderGuid = AlertUtil.IsNull(map.get("cOrderGUID"));
				cSqlGUID = AlertUtil.IsNull(map.get("cSqlGUID"));
				cNumber_1 = AlertUtil.IsNull(map.get("cNumber_1"));
				iNumber_1_value = AlertUtil.IsNull(map.get("iNumber_1_value"));
				cperm = AlertUtil.IsNull(map.get("cperm"));
				cCreator = AlertUtil.IsNull(map.get("cCreator"));
				if (tableTop.equals("")) continue;

				// sqlTemp is reset to the lowercased send table on every row because the email
				// branch overwrites it with the built query.
				sqlTemp = tableTop.toLowerCase();
				tableTop = sqlTemp;
				tableName = AlertManageSet.getResolveParam(params);
				if (iTableType.equals("0")) {
					// The placeholder substitution runs only when both braces occur after the
					// first character and cNumber_1 is set; an empty iNumber_1_value falls back to
					// 10.
					if (sqlTemp.indexOf("{") > 0 && sqlTemp.indexOf("}") > 0 && !cNumber_1.equals("")) {
					    if (iNumber_1_value.equals("")) iNumber_1_value = "10";
						sqlTemp = AlertManageSet.getTransferSql(sqlTemp, iNumber_1_value, "");
					}
					// An order whose owner is also its creator, but who lacks the cperm
					// permission, has its schedule deleted, and none of its channels run.
					if (cOrderId.equals(cCreator) && !AlertManageSet.isUserHasPerm(custDb, cperm, cOrderId)) {
						cGUID = "";
						AlertManageSet.deleteSchedule(custDb, cOrderGuid);
						continue;
					}
					// 待办事务与平台通知
					if (cAffair.equals("1") || meltavan.equals("1")) {
						// When the send table is flagged as a URL (value "1"), the lowercased
						// table text itself is the notice query and the notice link stays empty;
						// otherwise the query is built from the table, the resolved parameters and
						// the send fields.
						String urlFlag = AlertUtil.IsNull(AlertManageSet.getSendFieldUrlValue(tableTop));
						String noticeSql;
						if (urlFlag.equals("1")) {
							noticeSql = tableTop;
						} else {
							noticeSql = AlertManageSet.getSql(sqlTemp, tableName, cSendFields);
						}
						if (!noticeSql.equals("")) {
							List noticeList = custDb.getListResult(noticeSql, new Object[0]);
							if (noticeList != null && noticeList.size() > 0) {
								String noticeFlag = "1";
								String noticeState = "1";
								String noticeMemo = "";
								StringBuffer noticeUrl = new StringBuffer();
								// The to-do notice goes out when it was never sent, when the
								// absolute gap from getTimeDiffDay reaches freq, or when freq is
								// "0": with freq "3", a gap of 2 waits and a gap of 3 sends.
								if (cAffair.equals("1") && (dSendDate_wait.equals("") ||
										(!dSendDate_wait.equals("") && Math.abs(AlertUtil.getTimeDiffDay(curTime, dSendDate_wait)) >= Integer.parseInt(freq)) || "0".equals(freq))) {
									String noticeType = "1";
									noticeUrl.delete(0, noticeUrl.length());
									if (!urlFlag.equals("1")) {
										// The first 19 characters of curTime, its yyyy-MM-dd
										// HH:mm:ss part, become the link's creation date.
										noticeUrl.append("pt/canvas?formid=alert_pt_notice_form&cBusinessGUID=")
											.append(cOrderGuid).append("&iNoticeType=").append(noticeType).append("&dCreateDate=")
											.append(curTime.substring(0, 19));
									}
									AlertManageSet.insertPtNotice(custDb, noticeType, name, name, noticeUrl.toString(), noticeFlag, curTime, cOrderId,
											noticeState, cOrderGuid, noticeMemo);
									// The recorded wait send time is one minute before curTime, so
									// a run starting at 12:00:30 stores 11:59:30.
									String sendTime = AlertUtil.IsNull(new Timestamp(sf.parse(curTime, new ParsePosition(0)).getTime() - 1*60*1000));
									custDb.update(DbSvr.getPureSQL("alert_send.update.EwOrder.SendTime.wait"), new Object[] { sendTime, cOrderGuid });
									SimpleKey.getInstance().genKey();
								}
								// Same as the to-do notice, but with notice type "2" and the
								// meltavan send time column.
								if (meltavan.equals("1") && (dSendDate_meltavan.equals("") ||
										(!dSendDate_meltavan.equals("") && Math.abs(AlertUtil.getTimeDiffDay(curTime, dSendDate_meltavan)) >= Integer.parseInt(freq)) || "0".equals(freq))) {
									String noticeType = "2";
									noticeUrl.delete(0, noticeUrl.length());
									if (!urlFlag.equals("1")) {
										noticeUrl.append("pt/canvas?formid=alert_pt_notice_form&cBusinessGUID=")
											.append(cOrderGuid).append("&iNoticeType=").append(noticeType).append("&dCreateDate=")
											.append(curTime.substring(0, 19));
									}
									AlertManageSet.insertPtNotice(custDb, noticeType, name, name, noticeUrl.toString(), noticeFlag, curTime, cOrderId,
											noticeState, cOrderGuid, noticeMemo);
									String sendTime = AlertUtil.IsNull(new Timestamp(sf.parse(curTime, new ParsePosition(0)).getTime() - 1*60*1000));
									custDb.update(DbSvr.getPureSQL("alert_send.update.EwOrder.SendTime.meltavan"), new Object[] { sendTime, cOrderGuid });
									SimpleKey.getInstance().genKey();
								}
							}
						}
					}
					// 短信发送
					if (cSms.equals("1")&& !mobile.equals("") && 
							     ( dSendDate_phone.equals("") || 
								  (!dSendDate_phone.equals("") && 
								   Math.abs(AlertUtil.getTimeDiffDay(curTime, dSendDate_phone)) >= Integer.parseInt(freq)) || "0".equals(freq) ) ){
						String smGuid = SimpleKey.getInstance().genKey();
						String messageSign = SmsModemSetManage.getSign();
						sendSms(custDb, smGuid, getSmsContent(custDb, name, sqlTemp, iNumber_1_value, tableName, cSendFields, accName, messageSign),
								mobile, cOrderGuid, freq, cSystem, accId, dSendDate_phone, curTime);
					}
					// Mail needs the flag and an address; an empty built query skips the rest of
					// this schedule, and rows are formatted by getFormatListMap before use.
					if (cEmail.equals("1") && !email.equals("")) {
						// 获取email邮件内容
						sqlTemp = AlertManageSet.getSql(sqlTemp, tableName, cSendFields);
						if (sqlTemp.equals(""))	continue;
						
						List listEmail = custDb.getListResult(sqlTemp, new Object[0]);
                        listEmail = AlertManageSet.getFormatListMap(listEmail);
						if (listEmail != null && listEmail.size() > 0) {
							Map emailMap = new HashMap();
							if (dSendDate_email.equals("") || 
							   (!dSendDate_email.equals("") && Math.abs(AlertUtil.getTimeDiffDay(curTime, dSendDate_email)) >= Integer.parseInt(freq)) || "0".equals(freq)) {
								
								cGUID = SimpleKey.getInstance().genKey();
                                //合并邮件操作
								if (mapEmail.get(email) == null) {
									emailMap.put("email", email);
									emailMap.put("subject", name + "报警");
									emailMap.put("body", 
										    getEmailBody(null, accName, name, cContent, cSendFields, listEmail));
									emailMap.put("SendCount_cGUID", cGUID);
									emailMap.put("dSendDate", dSendDate_email);
									mapEmail.put(email, emailMap);
								} else {
									// Later alerts append a body block prefixed with <br> and make
									// the subject the first alert's name plus 等报警: "A报警" loses two
									// characters to become "A等报警", and a subject already ending in
									// 等报警 loses three, so it stays "A等报警".
									emailMap = (Map)mapEmail.get(email);
									String body = AlertUtil.IsNull(emailMap.get("body"));
									String subject = AlertUtil.IsNull(emailMap.get("subject"));
									String SendCount_cGUID = AlertUtil.IsNull(emailMap.get("SendCount_cGUID"));							
									// The GUID list "g1" becomes "g1,g2,", and the trailing comma
									// is then cut, giving "g1,g2".
									SendCount_cGUID = SendCount_cGUID + "," + cGUID + ",";
									if (subject.indexOf("等报警") > 0)
										subject = subject.substring(0, subject.length() - 3) + "等报警";
									else
										subject = subject.substring(0, subject.length() - 2) + "等报警";
									body = body + getEmailBody("<br>", accName, name, cContent, cSendFields, listEmail);
									emailMap.put("body", body);
									emailMap.put("subject", subject);
									if (SendCount_cGUID.indexOf(",") > 0)
										SendCount_cGUID = SendCount_cGUID.substring(0, SendCount_cGUID.length() - 1);
									emailMap.put("SendCount_cGUID", SendCount_cGUID);
									mapEmail.put(email, emailMap);
								}
								// The order joins its mail, whether its alert starts a new mail or is
								// merged, and the email send-time update once that mail is sent.
								emailMap.put("cOrderGuid", AlertUtil.IsNull(emailMap.get("cOrderGuid")) + cOrderGuid + ",");
							}
						}
					}
				} else if (iTableType.equals("1") || iTableType.equals("2") || iTableType.equals("3")) {
				}
			}

			// A failing mail leaves its orders out of the send-time update below.
			try {
				if (mapEmail != null && !mapEmail.isEmpty()) {
					sendEmail(custDb, "alert_mail", mapEmail, ewOrderId);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			// The email send time is again one minute before curTime; ewOrderId reads like
			// "o1,o2,o3,", since the list of every sent mail already ends in a comma.
			curTime = AlertUtil.IsNull(new Timestamp(sf.parse(curTime, new ParsePosition(0)).getTime() - 1*60*1000));
			AlertManageSet.updateEwOrderBufferSendTime(custDb, ewOrderId.toString(), "dSendDate_email", curTime);
		}
	}

	/**
	 * Sends one mail per address through the given module and adds the orders of each sent mail to
	 * ewOrderId. A failing mail is caught, so the remaining addresses are still tried.
	 */
	private void sendEmail(DbSvr custDb, String ModuleName, Map<String, Map> mapEmail, StringBuffer ewOrderId) throws MessagingException {
		Map email = null;
		String Email = "";
		Set keyset = mapEmail.keySet();
		if (keyset != null && keyset.size() > 0) {
			for(Iterator iterator = keyset.iterator(); iterator.hasNext(); ) {
		        String key = (String)iterator.next();
				email = mapEmail.get(key);

				Email = AlertUtil.IsNull(email.get("email"));
				// The whole merged map, with its email, subject, body, SendCount_cGUID, dSendDate
				// and cOrderGuid entries, is handed to Mail as its data for the given module.
				Mail mail = new Mail(ModuleName, Email, null, null, email);
				try {
					mail.send();
					ewOrderId.append(email.get("cOrderGuid"));
				} catch (Exception e1) {
				}
			}
		}
	}

	/**
	 * 邮件正文
	 */
	private String getEmailBody(String fh, String accName, String name, String cContent, String cSendFields, List<Map> alertList) {
		StringBuffer strBody = new StringBuffer();
		String emailSendFiels = AlertManageSet.getWords(cSendFields);
		// fh is null for the first alert of a mail and "<br>" for merged ones, where it separates
		// the blocks.
		if (fh != null) {
			strBody.append(fh);
		}
		strBody.append("<th>在账套【").append(accName).append("】中，【").append(name).append("】报警：");
		if (!AlertUtil.IsNull(cContent).equals("")) {
			strBody.append("<br>预警内容：").append(cContent);
		}
		strBody.append("</th>");
		strBody.append("<table><thead><tr>");
		// Column headers come from getWords(cSendFields) split on commas; a value made only of
		// commas splits to an empty array, and the whole value then becomes the single column.
		String[] sendFieldArray = emailSendFiels.split(",");
		if(sendFieldArray==null || sendFieldArray.length==0){
			sendFieldArray = new String[] { emailSendFiels };
		}
		if (sendFieldArray != null && sendFieldArray.length > 0) {
			for(int i = 0; i < sendFieldArray.length; i++) {
				String sendFiel = sendFieldArray[i];
				strBody.append("<th>");
				strBody.append(sendFiel);
				strBody.append("</th>");
			}
		}
		strBody.append("</tr></thead>");
		Map infoMap = null;
		for(Iterator iterator = alertList.iterator(); iterator.hasNext(); ) {
	        infoMap = (Map)iterator.next();
			if (sendFieldArray != null && sendFieldArray.length > 0) {
				strBody.append("<tr>");
				for(int i = 0; i < sendFieldArray.length; i++) {
					String info = sendFieldArray[i];
				    strBody.append("<td>");
				    // Row cells look up the trimmed field name, while headers show it untrimmed; a
				    // field missing from the row map is appended by StringBuffer as the text null.
				    strBody.append(infoMap.get(info.trim()));
				    strBody.append("</td>");
				}				
				strBody.append("</tr>");
			}
		}
		strBody.append("</table>");
		return strBody.toString();
	}


	/**
	 * 短信内容
	 */
	private String getSmsContent(DbSvr custDb, String name, String sqlTemp, String iNumber_1_value, String tableName, String cSendFields, String accName, String messageSign) {
		String cfield = "";
		String cField = "", cfieldSos = "";
		String smsContent = "";
		StringBuffer strBuffer = new StringBuffer();
		// An empty built query, or one that returns no rows, leaves the content empty, and sendSms
		// then sends nothing.
		sqlTemp = AlertManageSet.getSql(sqlTemp, tableName, cSendFields);
		if (!sqlTemp.equals("")) {
			List listTemp = custDb.getListResult(sqlTemp, new Object[0]);
		    listTemp = AlertManageSet.getFormatListMap(listTemp);
		    if (listTemp != null && listTemp.size() > 0) {	
		    	// The text is the account, the alert name, then one replaceWords result per row,
		    	// each ended by ；, as in 账套【A】，N，r1；r2； before the last ； is dropped.
		    	strBuffer.append("账套【").append(accName).append("】，").append(name).append("，");
		  	    
		        cField = cSendFields.trim();
				cfieldSos = cField;
		        for(Iterator iterator = listTemp.iterator(); iterator.hasNext(); ) {
				    Map map1 = (Map)iterator.next();
			        cfield = AlertManageSet.replaceWords(map1, cfieldSos);
				
					strBuffer.append(cfield).append("；");
				}
				
				if (strBuffer.indexOf("；") > 0) {
					smsContent = strBuffer.substring(0, strBuffer.length() - 1);
				} else {
					smsContent = strBuffer.toString();
				}
				// At 70 or more characters with the sign, the content is cut to 60 minus the sign
				// length and given the 8-character tail ...更多请上网: with a 6-character sign, 80
				// characters become 54 + 8 = 62, or 68 with the sign.
				if(smsContent.length() + messageSign.length() >= 70){
					smsContent = smsContent.substring(0, 60 - messageSign.length()) + "...更多请上网";
				}
			}
		}
		return AlertUtil.IsNull(smsContent);
	}

	/**
	 * 发送短信
	 */
	private void sendSms(DbSvr custDb, String cguid,  String smsContent,
			String mobile, String cOrderGuid, String freq, String system, String accId,
			String dSendDate_phone, String sendTime){
		// Empty content returns before sending and before the phone send time is updated, so the
		// schedule stays due on the next run.
		if(smsContent.equals(""))return;
		// 短信接口发送
		Map sms = new HashMap();
		// The schedule's cSystem value goes to SmsService as the module, next to the mobile
		// number, the content and the account id.
		sms.put("mobile", mobile);
		sms.put("content", smsContent);
		sms.put("module", system);
		sms.put("accid", accId);
		SmsService.getInstance().SendSms(sms);
		// Recorded as one minute before the passed time.
		sendTime = AlertUtil.IsNull(new Timestamp(sf.parse(sendTime, new ParsePosition(0)).getTime() - 1*60*1000));
		// 更新上次短信发送时间
		custDb.update(DbSvr.getPureSQL("alert_send.update.EwOrder.SendTime.phone"), new Object[] { sendTime, cOrderGuid });	
	}
}
