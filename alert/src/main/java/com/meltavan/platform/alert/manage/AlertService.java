/*
 * Writes one alert notice and returns 1. Its inputs come either from a HashMap in the first
 * argument or from six positional arguments.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.serviceInf.IService;
import com.meltavan.platform.db.DbSvr;

import java.util.HashMap;
import java.util.Map;

/**
 * 预警通知服务
 * 
 * <pre>
 * args[0]  数据库连接对象(DbSvr)或者HashMap(含db,cTitle,cContent,cUrl,cToUserId,flag)
 * args[1]  消息标题(String)
 * args[2]  消息内容(String)
 * args[3]  消息链接地址(String)
 * args[4]  消息接收对象(String)
 * args[5]  推送标志(Boolean)
 * </pre>
 * 标题、内容、接收对象均不为空时才写入
 */

@SuppressWarnings("unchecked")
public class AlertService implements IService {

	/**
	 * 写入预警信息
	 */
	@Override
	public Object doService(Object... arg) {
		DbSvr db=null;
		String cTitle=null;
		String cContent=null;
		String cUrl=null;
		String cToUserId=null;
		Boolean flag=null;
		// Only an exact HashMap class matches. Any other Map type falls to the positional branch,
		// where it is cast to DbSvr.
		if(arg[0].getClass().equals(HashMap.class)){
			Map<String,Object> hs = (Map<String,Object>)arg[0];
			db=(DbSvr) hs.get("db");
			cTitle =AlertUtil.IsNull(hs.get("cTitle"));
			cContent =AlertUtil.IsNull(hs.get("cContent"));
			cUrl =AlertUtil.IsNull(hs.get("cUrl"));
			cToUserId =AlertUtil.IsNull(hs.get("cToUserId"));
			// In the map form, flag is a string parsed by Boolean. "true" in any letter case gives
			// true, and anything else, including null, gives false.
			flag = new Boolean((String) hs.get("flag"));
		}else{
			db =(DbSvr)arg[0];
			cTitle = AlertUtil.IsNull(arg[1]);
			cContent = AlertUtil.IsNull(arg[2]);
			cUrl = AlertUtil.IsNull(arg[3]);
			cToUserId =AlertUtil.IsNull(arg[4]);
			flag = (Boolean) arg[5];
		}
		// The notice is skipped when the title, content or recipient is empty. The URL may be
		// empty.
		if(!cTitle.equals("")&&!cContent.equals("")&&!cToUserId.equals("")){
			AlertManageSet.insertAlertNotice(db, cTitle, cContent, cUrl, cToUserId, flag);
		}
		return 1;
	}

}
