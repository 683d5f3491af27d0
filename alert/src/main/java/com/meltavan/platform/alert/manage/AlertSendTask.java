/*
 * Timer task that fires the scheduled alert send when the current minute is zero and the current
 * hour is in the stored schedule list, then polls received SMS messages. A static flag skips any
 * run that starts while another is still active. The flag is reset in finally, so an exception
 * does not leave it set.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.sms.manage.SmsManage;
import com.meltavan.platform.sms.modem.SmsModemSetManage;

import java.util.Calendar;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 预警信息主动发送
 */
public class AlertSendTask extends TimerTask {

	/**
	 * 0 means idle and 1 means a run is in progress. Being static, it is shared by every instance
	 * of the task.
	 */
	public static int alertRunning = 0;

	private static final Logger log = Logger.getLogger(AlertSendTask.class);

	@Override
	public void run() {
		Calendar c = Calendar.getInstance();
		int daytime = c.get(Calendar.HOUR_OF_DAY);
		int minutetime = c.get(Calendar.MINUTE);
		if (alertRunning == 0) {
			alertRunning = 1;// 任务开始
			try {
				// Only a run at minute zero checks the schedule. With hours "8,14", the send
				// happens in the 08:00 and 14:00 minutes when the timer fires then.
				if(minutetime==0){
					log.debug("启动预警定时任务");
					String ScheduleTime = SmsModemSetManage.getScheduleTime();
					boolean flag = false;
					String[] ScheduleTimeString = null;
					
					if(!ScheduleTime.equals("")){
						if(ScheduleTime.indexOf(",")>0){
							ScheduleTimeString = ScheduleTime.split(",");
						}else{
							ScheduleTimeString = new String[] { ScheduleTime };
						}
					}
					if(ScheduleTimeString!=null && ScheduleTimeString.length>0){
						for (String exc : ScheduleTimeString) {
							// Entries are trimmed before comparing, so "8, 14" still matches hour
							// 14.
							if(exc.trim().equals(String.valueOf(daytime))){
								flag = true;
								break;
							}
						}
					}
					if(flag){
						System.out.println("开始预警任务....|"+"daytime="+daytime+"|minutetime="+minutetime);
						new AlertAdminMessageSend().SendScheduleMes();
					}
				}
				SmsManage.SmsReceiveListTask();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				alertRunning = 0;// 任务结束
			}
		}
	}
}
