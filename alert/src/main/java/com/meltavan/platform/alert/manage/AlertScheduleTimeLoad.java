/*
 * Restores the schedule checkboxes when the form opens. The stored schedule string is split on
 * commas, and each entry switches on the widget named "ct" plus that entry.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.sms.modem.SmsModemSetManage;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;

public class AlertScheduleTimeLoad implements FormCreateListener {

	@Override
	public void onFormCreate(AbstractForm form, DataMsgBus bus) {
		String ScheduleTime = AlertUtil.IsNull(SmsModemSetManage.getScheduleTime());
		if(!ScheduleTime.equals("")){
			Object[] ScheduleTimeString = null;
			// A comma after the first character means a list. For example, "8,14" sets ct8 and
			// ct14, while "9" alone sets ct9.
			if(ScheduleTime.indexOf(",")>0){
				ScheduleTimeString = ScheduleTime.split(",");
			}else{
				ScheduleTimeString = new String[] { ScheduleTime };
			}
			String prefix = "ct";
			if(ScheduleTimeString!=null&&ScheduleTimeString.length>0){
				for (int i = 0; i < ScheduleTimeString.length; i++) {
					form.updateWidgetValue(prefix+ScheduleTimeString[i], "true", bus);
				}
			}
		}
	}

}
