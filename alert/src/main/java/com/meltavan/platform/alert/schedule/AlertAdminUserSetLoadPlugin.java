/*
 * On opening the parameter page for one reservation, fills the refresh-value widgets, the
 * reserving person's mobile, email and name, and the mail and SMS switches. It then builds the
 * parameter inputs from the reservation's field and value lists. The SMS and email choices stay
 * disabled unless the user has a mobile number or an address.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.command.JsCommand;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.util.Map;

public class AlertAdminUserSetLoadPlugin extends SqlPlugin implements FormCreateListener {
	
	public void setValue(String cKey, String cValue) {
	}
	
	/**
	 * 在输入参数页动态加载预定关联的一条/多条参数
	 */
	public void onFormCreate(AbstractForm aform, DataMsgBus dataMsgBus) {
		
		String cParamValues = AlertUtil.IsNull(dataMsgBus.getString("cParamValues"));//参数集
		String cParamFields = AlertUtil.IsNull(dataMsgBus.getString("cParamFields"));//字段集
		String cOrderId = AlertUtil.IsNull(dataMsgBus.getString("cOrderId"));//预定人ID
		String cNumber_1hidden = AlertUtil.IsNull(dataMsgBus.getString("cNumber_1hidden"));//固化文本
		String iNumber_1_value =  AlertUtil.IsNull(dataMsgBus.getString("iNumber_1_value"));//已配置的刷新参数值
		// An empty stored refresh value is shown as 10.
		if(iNumber_1_value.equals("")){
			iNumber_1_value = "10";//默认为10
		}
		// Without an ASCII or a full-width colon, a full-width colon is appended, e.g. "Days"
		// becomes "Days：".
		if(cNumber_1hidden.indexOf(":")==-1 && cNumber_1hidden.indexOf("：")==-1){//为规范显示
			cNumber_1hidden += "：";
		}
		
		aform.updateWidgetValue("cNumber_1", cNumber_1hidden, dataMsgBus);
		aform.updateWidgetValue("iNumber_1_value", iNumber_1_value, dataMsgBus);
		
		DbSvr db = DbSvr.getDbService(null);
		//判断预定人的预定方式状态,信息不明默认为不可用
		Map map = AlertManageSet.getUserInfo(db, cOrderId);
		String script = "";
		if(map != null && !map.isEmpty()){
			String cMobile = AlertUtil.IsNull(map.get("cMobile"));
			String cEmail = AlertUtil.IsNull(map.get("cEmail"));
			String cPerson = AlertUtil.IsNull(map.get("cName"));
			// If the user record has no name, the name is looked up separately by the same ID.
			if(cPerson.equals("")){
				cPerson = AlertManageSet.getUserName(db, cOrderId);
			}
			aform.updateWidgetValue("cMobile", cMobile, dataMsgBus);
			aform.updateWidgetValue("c_Email", cEmail, dataMsgBus);
			aform.updateWidgetValue("cPerson", cPerson, dataMsgBus);
			// Each channel is enabled only when its contact value is non-empty; for example, an
			// email but no mobile gives SMS disabled and email enabled.
			if(!cMobile.equals("")){
				script = "PT.wid('cSms').setDisabled(false);";
			}else{
				script = "PT.wid('cSms').setDisabled(true);";
			}
			if(!cEmail.equals("")){
				script+="PT.wid('cEmail').setDisabled(false);";
			}else{
				script+="PT.wid('cEmail').setDisabled(true);";
			}
		}else{
			script = "PT.wid('cSms').setDisabled(true);"
				+ "PT.wid('cEmail').setDisabled(true);";
		}
		JsCommand jsCommand = new JsCommand();
		jsCommand.addCommandSentence(script);
		aform.sendCommand(jsCommand);
		/**
		 * 判断是否可用邮件及短信，可用的显示选项解禁
		 * 若无配置，全部显示可用
		 */
		map = AlertManageSet.getSetting(db);
		// Both switches default to "true" when there are no settings; with settings, each takes
		// whatever IsNull returns for its key.
		String isMail = "true";
		String isSms = "true";
		if(map != null && !map.isEmpty()){
			isMail = AlertUtil.IsNull(map.get("isMail"));
			isSms = AlertUtil.IsNull(map.get("isSms"));
		}
		aform.updateWidgetValue("isMail", isMail, dataMsgBus);
		aform.updateWidgetValue("isSms", isSms, dataMsgBus);
		
		// Full-width commas become ASCII commas so both lists split the same way, e.g. "a，b" turns
		// into "a,b".
		cParamValues = cParamValues.replaceAll("，", ",");
		cParamFields = cParamFields.replaceAll("，", ",");
		AlertManageSet.setParaRefer(aform, dataMsgBus, cParamFields, cParamValues);
	}
}
