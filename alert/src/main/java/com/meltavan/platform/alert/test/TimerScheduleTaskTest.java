package com.meltavan.platform.alert.test;

import java.util.Calendar;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 
 * @ClassName: TimerScheduleTaskTest 
 * @Description: 定时任务测试 
 *
 */
public class TimerScheduleTaskTest extends TimerTask {
	/**
	 * Each run only logs the current time at debug level, so nothing shows unless debug logging is
	 * enabled for this logger.
	 */
	private static final Logger log = Logger
			.getLogger(TimerScheduleTaskTest.class);

	/**
	 * 构造函数初始化
	 */
	public TimerScheduleTaskTest() {
		super();
	}

	/** 将需要定时执行的任务内容放到方法run()中。
	 * @Title: run 
	 * @return void 返回类型    
	 * @see TimerTask#run()
	 */
	@Override
	public synchronized void run() {
		// 获取当前时间
		Calendar cal = Calendar.getInstance();

		// 取得时、分、秒
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// HOUR_OF_DAY gives 0-23, and the fields are not zero-padded, so 09:05:03 logs as 9:5:3.
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// 打印当前时间
		log.debug("时间任务测试："+hour + ":" + minute + ":" + second);
		
	}
}
