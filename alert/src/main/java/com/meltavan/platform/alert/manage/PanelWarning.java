/*
 * Panel service that lists the current user's notices and lets one be dismissed. Listing runs a
 * named query by user id and rewrites each non-empty createDate through getChinese against the
 * session login date. Dismissing sets the notice's dEndDate to that date rather than removing the
 * row, and both methods fall back to today in yyyy-MM-dd form when the session holds no login
 * date.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.util.SessUtil;
import com.meltavan.platform.view.mainui.AbstractPanelService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanelWarning extends AbstractPanelService {

	@Override
	public String getPanelTitle() {
		return "预警信息";
	}

	@Override
	public String getPanelName() {
		return "warning";
	}
	
	@Override
	public Object updateData(String userid, Map<String, String> param) {
		// Only the delete action is handled. Any other _func value, or none, returns null.
		if ("delete".equals(param.get("_func"))) {//删除
			return delete(userid, param);
		}
		return null;
	}
	
	private Object delete(String userid, Map<String, String> param) {
		//执行删除操作，返回true或者false
		String keyId = param.get("keyId");
		DbSvr dbsvr=(DbSvr)Context.getBean("dbsvr");
		String date = (String)SessUtil.getAttribute("pt_U3_login_data");
		if(date==null || "".equals(date)){//登录日期
			date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		//更新PT_Notice表的dEndDate字段，而不是直接删除
		Number num = dbsvr.update("update PT_Notice set dEndDate=? where cGUID=?", new Object[]{date, keyId});
		// True when at least one row matched keyId, and false when none did or the update returned
		// null.
		return num!=null && num.intValue()>0;
	}

	@Override
	public List getListData(String userid) {
		String date = (String)SessUtil.getAttribute("pt_U3_login_data");
		if(date==null || "".equals(date)){//登录日期
			date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		DbSvr dbsvr=(DbSvr)Context.getBean("dbsvr");
		List list = dbsvr.queryForList("alert_send.findWarningByUser", new Object[]{userid});
		Iterator it = list.iterator();
		while(it.hasNext()){
			Map map = (Map)it.next();
			String createDate = (String)map.get("createDate");
			if(createDate!=null && !"".equals(createDate)){
				try {
					map.put("createDate", this.getChinese(createDate, date));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

}
