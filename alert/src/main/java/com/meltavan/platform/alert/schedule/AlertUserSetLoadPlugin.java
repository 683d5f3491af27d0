/*
 * Initialises the alert settings form. It fills the condition label and its value, reads the mail
 * and SMS switches from the stored setting, and loads the target user's mobile, email and name
 * into widgets. A generated script then enables or disables the cSms and cEmail checkboxes
 * according to which contacts exist. Finally, the comma-normalised parameter fields and values go
 * to setParaRefer.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.command.JsCommand;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.util.Map;

/**
 * 预警关联字段无参数初始化
 */
public class AlertUserSetLoadPlugin extends SqlPlugin implements FormCreateListener {

	@Override
	public void setValue(String sName, String sValue) {
	}

	@Override
	public void onFormCreate(AbstractForm abstractForm, DataMsgBus dataMsgBus) {
		// 获取一对一变量字段名
		String sParamValues = AlertUtil.IsNull(dataMsgBus.getString("cParamValues"));
		String sParamFields = AlertUtil.IsNull(dataMsgBus.getString("cParamFields"));
		/** 准备加入的条件例如数量就是xx,或者单价大于xx */
		String cNumber_1 = AlertUtil.IsNull(dataMsgBus.getString("cNumber_1hidden"));

		/** 最新的变量 */
		String iNumber_1_value = AlertUtil.IsNull(dataMsgBus.getString("iNumber_1_value"));

		// When no value was passed, the condition value defaults to "10".
		if (iNumber_1_value.equals("")) {
			iNumber_1_value = "10";
		}

		// A full-width colon is appended only when neither colon form is present, so "Qty" becomes
		// "Qty：" while "Qty:" stays unchanged.
		if (cNumber_1.indexOf(":") == -1 && cNumber_1.indexOf("：") == -1) {// 如果没有:或：则加全角冒号
			cNumber_1 += "：";
		}

		abstractForm.updateWidgetValue("cNumber_1", cNumber_1, dataMsgBus);
		abstractForm.updateWidgetValue("iNumber_1_value", iNumber_1_value, dataMsgBus);
		/****************** 是否企业EIP通知选项初始化 ******************/
		DbSvr dbsvr = DbSvr.getDbService(null);
		// These "true" defaults survive only when the setting map is null or empty.
		String sIsMail = "true";
		String sIsSms = "true";
		Map<String, Object> oMap = AlertManageSet.getSetting(dbsvr);
		if (null != oMap && !oMap.isEmpty()) {
			sIsMail = AlertUtil.IsNull(oMap.get("isMail"));
			sIsSms = AlertUtil.IsNull(oMap.get("isSms"));
		}
		abstractForm.updateWidgetValue("isMail", sIsMail, dataMsgBus);
		abstractForm.updateWidgetValue("isSms", sIsSms, dataMsgBus);

		// 获得用户信息
		String sMobile = "";
		String sEMail = "";
		String sName = "";
		String sScript = "";

		// The list plugins send "userId" on their bus; when it is blank, the logged-in user is
		// used instead.
		String sUserId = AlertUtil.IsNull(dataMsgBus.getString("userId"));
		if (sUserId.equals("")) {
			sUserId = SecurityService.getId();
		}
		Map<String, Object> oUserInfo = AlertManageSet.getUserInfo(dbsvr, sUserId);
		// The contact widgets are updated only when user info is found; otherwise they keep their
		// current values.
		if (null != oUserInfo && !oUserInfo.isEmpty()) {
			// 获得手机
			sMobile = AlertUtil.IsNull(oUserInfo.get("cMobile"));
			// 获得Email
			sEMail = AlertUtil.IsNull(oUserInfo.get("cEmail"));
			sName = AlertUtil.IsNull(oUserInfo.get("cName"));
			abstractForm.updateWidgetValue("cMobile", sMobile, dataMsgBus);
			abstractForm.updateWidgetValue("c_Email", sEMail, dataMsgBus);
			abstractForm.updateWidgetValue("cPerson", sName, dataMsgBus);

			//判断用户信息   
			if (!sMobile.equals("")) {
				// The SMS checkbox is enabled only when the user has a mobile number, and the
				// email checkbox below follows the same rule.
				sScript += "PT.wid('cSms').setDisabled(false);";
			}
			else {
				sScript += "PT.wid('cSms').setDisabled(true);";
			}

			if (!sEMail.equals("")) {
				sScript += "PT.wid('cEmail').setDisabled(false);";
			}
			else {
				sScript += "PT.wid('cEmail').setDisabled(true);";
			}
		}
		else {
			// Without user info, both checkboxes are disabled.
			sScript = "PT.wid('cSms').setDisabled(true);PT.wid('cEmail').setDisabled(true);";
		}
		// All script sentences go out together as one command after both checks have run.
		JsCommand jsCommand = new JsCommand();
		jsCommand.addCommandSentence(sScript);
		abstractForm.sendCommand(jsCommand);

		// Full-width commas become ASCII commas, so "a，b" reaches setParaRefer as "a,b".
		sParamValues = sParamValues.replaceAll("，", ",");
		sParamFields = sParamFields.replaceAll("，", ",");
		AlertManageSet.setParaRefer(abstractForm, dataMsgBus, sParamFields, sParamValues);

	}

}
