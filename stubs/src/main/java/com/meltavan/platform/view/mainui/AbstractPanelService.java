package com.meltavan.platform.view.mainui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform: a panel of the home page, asked for its rows and told of changes.
 */
public abstract class AbstractPanelService {

	public abstract String getPanelTitle();

	public abstract String getPanelName();

	public abstract Object updateData(String userid, Map<String, String> param);

	public abstract List getListData(String userid);

	/** A date as the panel shows it: 今天 or 昨天 with the time, else the number of days before the login date. */
	protected String getChinese(String createDate, String loginDate) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Date created = day.parse(createDate);
		long days = (day.parse(loginDate).getTime() - created.getTime()) / (24L * 60 * 60 * 1000);
		String time = createDate.length() >= 16 ? createDate.substring(11, 16) : "";
		if (days == 0) {
			return ("今天 " + time).trim();
		}
		if (days == 1) {
			return ("昨天 " + time).trim();
		}
		return days > 1 ? days + "天前" : createDate.substring(0, 10);
	}
}
