package com.meltavan.platform.view;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.system.security.service.SecurityService;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform: the values a form sends (grid rows as lists of maps) and its control
 * info (pt_control_pagesize, pt_control_page, pt_control_printcolname).
 */
public class DataMsgBus {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	private final Map<String, Object> controlInfo = new LinkedHashMap<String, Object>();

	public String getString(String name) {
		Object value = values.get(name);
		return value == null ? null : value.toString();
	}

	public Integer getInteger(String name) {
		String value = getString(name);
		return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getList(String name) {
		return (List<Map<String, Object>>) values.get(name);
	}

	public void send(String name, Object value) {
		values.put(name, value);
	}

	public void sendout(Map map) {
		for (Object key : map.keySet()) {
			values.put(key.toString(), map.get(key));
		}
	}

	public Object getControlInfo(String name) {
		return controlInfo.get(name);
	}

	public void putControlInfo(String name, Object value) {
		controlInfo.put(name, value);
	}

	/** Writes the operation log (pl_log) that the admin log screen lists. */
	public void log(String type, String text) {
		DbSvr.getDbService(null).update("insert into pl_log(cPKID,cType,cContent,cUserId,cUserName,dDate) values (?,?,?,?,?,?)",
				SimpleKey.getInstance().genKey(), type, text, SecurityService.getId(), SecurityService.getName(),
				new Timestamp(System.currentTimeMillis()).toString().substring(0, 19));
	}
}
