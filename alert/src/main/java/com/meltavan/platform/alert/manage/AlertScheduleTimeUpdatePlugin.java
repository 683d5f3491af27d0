/*
 * Saves the hour schedule on submit. Checkbox fields ct0 through ct23 are read from the bus, and
 * each one equal to "true" adds its hour to a comma-separated list. The list is stored as the
 * cTime setting through the xtdbsvr service, and the in-memory schedule is updated only when that
 * save succeeds.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.sms.modem.SmsModemSetManage;
import com.meltavan.platform.sms.util.SmsConfig;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

public class AlertScheduleTimeUpdatePlugin extends SqlPlugin implements
		SubmitListener {

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String prefix = "ct";
		String Scheduletime = null;
		StringBuffer Schedule = new StringBuffer();
		String checked = null;
		for (int i = 0; i < 24; i++) {
			checked = AlertUtil.IsNull(bus.getString(prefix+i));
			if(checked.equals("true")){
				Schedule.append(i).append(",");
			}
		}
		// Drops the trailing comma: checking 8 and 14 builds "8,14," and stores "8,14". With
		// nothing checked, the empty string is stored.
		if(Schedule.indexOf(",")>0){
			Scheduletime = Schedule.substring(0, Schedule.length()-1);
		}else{
			Scheduletime = Schedule.toString();
		}
		boolean saved = true;
        try{
			DbSvr dbcomm = DbSvr.getDbService("xtdbsvr");
			SmsConfig.SmsConfigSet(dbcomm, "cTime", Scheduletime);
  		}catch(Exception e){
  			saved = false;
  			e.printStackTrace();
  		}
  		// The cached schedule changes only after the stored setting is written, so a failed save
  		// leaves both as they were and returns "false".
  		if(saved){
  			form.setReturn("true");
  			SmsModemSetManage.setScheduleTime(Scheduletime);
  		}else{
  			form.setReturn("false");
  		}
	}

}
