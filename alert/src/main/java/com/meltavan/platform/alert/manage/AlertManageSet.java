/*
 * Static helpers for the alert module, with no shared state between calls. One group parses a
 * configured alert SELECT into comma-joined field lists and captions, using the caption dictionary
 * read from the database. Another group builds SQL fragments and wrapped queries from these lists,
 * from `{...}` placeholders and from `~ * ^ :` parameter strings. The rest read and write alert
 * tables through DbSvr statement keys and build grid headers for the forms. Most database methods
 * accept a null DbSvr and fall back to DbSvr.getDbService(null) before querying.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.BusinessException;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.sms.modem.SmsModemSetManage;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.basicWidget.grid.Column;
import com.meltavan.platform.view.basicWidget.grid.Event;
import com.meltavan.platform.view.basicWidget.grid.Grid;
import com.meltavan.platform.view.basicWidget.grid.Header;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: AlertManageSet
 * @Description: 预警模块部份模块类
 */
public class AlertManageSet {

	// 读取引入模板字段字典
	public static Map getFieldFromPlItem() {
		// Returns an empty map, never null, when the dictionary query yields no rows.
		Map objRetMap = new HashMap();
		DbSvr dbService = DbSvr.getDbService(null);
		String sql = "alert_executore.plItemName";
		// The dotted name is handed straight to queryForList, while the update methods below first
		// resolve such names through DbSvr.getPureSQL.
		List<Map> objRetList = dbService.queryForList(sql, new Object[0]);
		String strTempID = null, strTempCaption = null;
		if (objRetList != null && objRetList.size() > 0) {
			for (Map m : objRetList) {
				// Keys are lower-cased and every "guid" becomes "name", so a row with cPKID
				// "cStoreGUID" is stored under "cstorename". getSendFieldNames looks names up in
				// this lower-case form.
				strTempID = AlertUtil.IsNull(m.get("cPKID")).toLowerCase().replace("guid", "name");
				strTempCaption = AlertUtil.IsNull(m.get("cName"));
				objRetMap.put(strTempID, strTempCaption);
			}
		}
		return objRetMap;
	}

	/**
	 * 根据预警配置格式原始sql格式化，得到通守展示列和发送指令中采放值匹配的cSendFields组织字段,cSendFieldNames关联匹配字段
	 * cParamFieldss预警字段与预警定义里面的字段配置
	 * cSendFields&cParamValues分别预警条目的实际值和展示字段
	 * 
	 * @Title: getSendFieldNames
	 * @param @param orignSql
	 * @param @return    
	 * @return Map   
	 */
	public static Map getSendFieldNames(String orignSql) {
		Map objRetMap = new HashMap();
		StringBuffer sbTempSendFields = new StringBuffer();
		StringBuffer sbTempNames = new StringBuffer();
		String strFnames = null;
		StringBuffer sbTempParFields = new StringBuffer();
		StringBuffer sbTempParVluaes = new StringBuffer();
		String[] objTempArrPFStrings = null;
		String strTempParFValue = null;
		String strTempSendFields = null;
		String strTempParFields = null;
		// Everything after this works on the lower-cased, trimmed text, so every keyword and field
		// name compared below is lower case.
		String strTempLowOrgSql = orignSql.toLowerCase().trim();
		// the word from, not the same letters inside a column name such as cfromstore
		Matcher objFrom = Pattern.compile("(?<![a-z0-9_])from(?![a-z0-9_])").matcher(strTempLowOrgSql);
		// iFrom stays -1 when no standalone "from" exists, which makes the test below return
		// early.
		int iFrom = objFrom.find() ? objFrom.start() : -1;
		// An empty map comes back when "select" is missing or "from" does not follow the six
		// letters of "select". For example, "from t select a" gives iFrom 0, which is less than 0
		// + 6.
		if (strTempLowOrgSql.indexOf("select") < 0 || iFrom < strTempLowOrgSql.indexOf("select") + 6) {
			return objRetMap;
		}
		// strTemp is the raw select list, such as " ccode, cname supname " for "select ccode,
		// cname supname from t".
		String strTemp = strTempLowOrgSql.substring(strTempLowOrgSql.indexOf("select") + 6,
				iFrom);
		// Each check uses indexOf > 0, so a character at position 0 of strTemp is not caught. That
		// position normally holds the space after "select".
		if (strTemp.indexOf(".") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【.】!");
		}
		if (strTemp.indexOf("+") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【+】!");
		}
		if (strTemp.indexOf(" as ") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【as】,请直接使用空格!");
		}
		if (strTemp.indexOf("{") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【{】!");
		}

		if (strTemp.indexOf("}") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【}】!");
		}
		if (strTemp.indexOf("*") > 0) {
			throw new BusinessException("查询结果字段存在不合要求字符【*】!");
		}
		// 发送字段配置处理
		String[] objTempArrStrings = strTemp.split(",");
		if (objTempArrStrings != null && objTempArrStrings.length > 0) {
			int iCount = 0;
			for (String strT : objTempArrStrings) {
				// iCount is the position of the first space in the trimmed item. A positive value
				// means the item is an expression followed by an alias.
				iCount = strT.trim().indexOf(" ");
				if (iCount > 0) {
					// Only aliased items go into the send fields, and they go in whole. In the
					// example, " cname supname " adds "cname supname" here and "cname" to the
					// names.
					sbTempSendFields.append(strT.trim()).append(",");
					sbTempNames.append(strT.trim().substring(0, iCount)).append(",");
				} else {
					// An item without a space, such as "ccode", goes only into the names. The
					// example therefore ends with send fields "cname supname" and names
					// "ccode,cname".
					sbTempNames.append(strT.trim()).append(",");
				}
			}
		} else {
			sbTempSendFields.append(strTemp);
			sbTempNames.append(strTemp);
		}
		// Every appended entry ends in a comma, so this strips the last one. When the first entry
		// is empty the comma sits at index 0 and is kept.
		if (sbTempSendFields.toString().indexOf(",") > 0) {
			strTempSendFields = sbTempSendFields.substring(0, sbTempSendFields.length() - 1);
		} else {
			strTempSendFields = sbTempSendFields.toString();
		}
		if (sbTempNames.toString().indexOf(",") > 0) {
			strFnames = sbTempNames.substring(0, sbTempNames.length() - 1);
		} else {
			strFnames = sbTempNames.toString();
		}

		// 预警参数配置字段处理
		Map objTempParFld = getFieldFromPlItem();
		objTempArrPFStrings = strFnames.split(",");
		if (objTempArrPFStrings == null || objTempArrPFStrings.length == 0) {
			objTempArrPFStrings = new String[] { strFnames };
		}
		if (objTempArrPFStrings != null && objTempArrPFStrings.length > 0) {
			String strTempName = null;
			for (String strT : objTempArrPFStrings) {
				// Names with no caption are dropped from both buffers together, so cParamFields
				// and cParamValues stay paired by position.
				strTempName = AlertUtil.IsNull(objTempParFld.get(strT));
				if (!strTempName.equals("")) {
					// Example: names "ccode,cstorename" with only "cstorename" in the dictionary
					// give cParamFields "cstorename" and cParamValues set to that caption.
					sbTempParFields.append(strT).append(",");
					sbTempParVluaes.append(strTempName).append(",");
				}
			}
		}
		if (sbTempParFields.indexOf(",") > 0) {
			strTempParFields = sbTempParFields.substring(0, sbTempParFields.length() - 1);
		} else {
			strTempParFields = sbTempParFields.toString();
		}
		if (sbTempParVluaes.indexOf(",") > 0) {
			strTempParFValue = sbTempParVluaes.substring(0, sbTempParVluaes.length() - 1);
		} else {
			strTempParFValue = sbTempParVluaes.toString();
		}

		// The map always holds these three keys once the select and from checks pass. Any of them
		// may be an empty string.
		objRetMap.put("cParamFields", strTempParFields);
		objRetMap.put("cSendFields", strTempSendFields);
		objRetMap.put("cParamValues", strTempParFValue);
		sbTempParFields = null;
		sbTempNames = null;
		strFnames = null;
		sbTempParVluaes = null;
		objTempParFld = null;
		objTempArrPFStrings = null;
		return objRetMap;
	}

	/**
	 * 检测sql语句where和group by字串是否存在
	 * 
	 * @Title: checkSqlWhere
	 * @param @param strCheSql
	 * @param @return    
	 * @return boolean   
	 */
	public static boolean checkSqlWhere(String strCheSql) {
		boolean blReturn = false;
		String strTempValue = "";
		// Only the text after the last ")" is examined, so a where inside a subquery is ignored.
		// For example, "select * from (select a from t where x=1) q" leaves "q" and returns false.
		if (strCheSql.toLowerCase().trim().lastIndexOf(")") > 0) {
			strTempValue = strCheSql.toLowerCase().trim()
					.substring(strCheSql.toLowerCase().trim().lastIndexOf(")") + 1).trim();
		} else {
			strTempValue = strCheSql.toLowerCase().trim();
		}
		String[] objTempArrPFStrings = null;
		if (strTempValue.indexOf(" ") > 0) {
			// Tokens are split on single space characters only, so a keyword that touches a tab or
			// newline is not a separate token.
			objTempArrPFStrings = strTempValue.split(" ");
		} else {
			objTempArrPFStrings = new String[] { strTempValue };
		}
		if (objTempArrPFStrings != null && objTempArrPFStrings.length > 0) {
			for (String strS : objTempArrPFStrings) {
				if (AlertUtil.IsNull(strS).equals("where")) {
					return true;
				}
				// "by" matches after both "group" and "order", so either clause makes the method
				// return true.
				if (AlertUtil.IsNull(strS).equals("by")) {
					return true;
				}
			}
		}
		return blReturn;
	}

	/**
	 * 判断用户是否存在权限
	 * 
	 * @Title: isUserHasPerm
	 * @param @param dbService
	 * @param @param cPermStrg
	 * @param @return    
	 * @return boolean   
	 */
	public static boolean isUserHasPerm(DbSvr dbService, String cPermStrg, String cAppUserCode) {
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		boolean blResult = false;
		// A blank permission string returns false without querying.
		if (AlertUtil.IsNull(cPermStrg).equals("")) {
			return blResult;
		}
		String strSql = "alert_user.userperm";
		// The same user code is bound to both parameters of the userperm statement.
		Object[] objValue = new Object[] { cAppUserCode, cAppUserCode };
		List<Map> objRetList = dbService.queryForList(strSql, objValue);
		if (objRetList != null && objRetList.size() > 0) {
			for (Map m : objRetList) {
				// The comparison is exact and case-sensitive against the cperm column. The loop
				// stops at the first match.
				if (AlertUtil.IsNull(m.get("cperm")).equals(cPermStrg)) {
					blResult = true;
					break;
				}
			}
		}
		return blResult;
	}

	/**
	 * 登陆用户详细信息
	 * 
	 * @Title: getUserInfo
	 * @param @param dbService
	 * @param @param cAppUserCode
	 * @param @return    
	 * @return Map   
	 */
	public static Map getUserInfo(DbSvr dbService, String cAppUserCode) {
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		// A blank user code returns null instead of a map, so callers must check for null.
		if (AlertUtil.IsNull(cAppUserCode).equals("")) {
			return null;
		}
		String strSql = "alert_user.userInfo";
		Object[] objValue = new Object[] { cAppUserCode };
		// Only the first row of the result is returned.
		return dbService.queryFirstRow(strSql, objValue);
	}

	/**
	 * 根据用户编码得到用户的定时任务
	 * 
	 * @Title: getScheduleMapByUserId
	 * @param @param dbService
	 * @param @param cAppUserCode
	 * @param @return    
	 * @return Map   
	 */
	@SuppressWarnings("unchecked")
	public static Map<Object, Object> getScheduleMapByUserId(DbSvr dbService, String cAppUserCode) {
		// A null code, or one that is the same object as the literal "", returns null. An empty
		// result from the query returns an empty map instead.
		if (cAppUserCode == null || cAppUserCode == "") {
			return null;
		}
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_user.userschedule";
		Object[] objValue = new Object[] { cAppUserCode };
		List<Map> objRetList = dbService.queryForList(strSql, objValue);
		Map<Object, Object> muserSchedule = new HashMap<Object, Object>();
		if (objRetList != null && objRetList.size() > 0) {
			for (Map m : objRetList) {
				// Rows are keyed by cSqlGUID, so a later row with the same cSqlGUID replaces an
				// earlier one.
				muserSchedule.put(m.get("cSqlGUID"), m);
			}
		}
		return muserSchedule;
	}

	/**
	 * 删除用户的指定任务
	 * 
	 * @Title: deleteSchedule
	 * @param @param dbService
	 * @param @param cJobCode
	 * @param @return    
	 * @return int   
	 */
	public static int deleteSchedule(DbSvr dbService, String cJobCode) {
		// A blank job code returns 0 rows affected and never touches the database.
		if (cJobCode == null || cJobCode.equals("")) {
			return 0;
		}
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = DbSvr.getPureSQL("alert_user.userIschedule.delete");
		Object[] objValue = new Object[] { cJobCode };
		// The return value is the update count from the resolved delete statement.
		return dbService.update(strSql, objValue);
	}

	/**
	 * 根据用户编号得到用户名称
	 * 
	 * @Title: getUserNameById
	 * @param @param dbService
	 * @param @param cUserCode
	 * @param @return    
	 * @return String   
	 */
	public static String getUserNameById(DbSvr dbService, String cUserCode) {
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_user.userIschedule.getUserNameById";
		Object[] objValue = new Object[] { cUserCode };
		// The single-string result is wrapped in AlertUtil.IsNull, like the other string lookups
		// in this class.
		return AlertUtil.IsNull(dbService.queryForString(strSql, objValue));
	}

	/**
	 * 得到所有预警系统的用户
	 * 
	 * @Title: getAllocatUser
	 * @param @param dbService
	 * @param @return    
	 * @return List<Map>   
	 */
	public static List<Map> getAllocatUser(DbSvr dbService) {
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_admin.allocate.selectuserAbb";
		Object[] objValue = new Object[] {};
		return dbService.queryForList(strSql, objValue);

	}

	/**
	 * Returns every row of the practice user query with an added "name" display field. A row with
	 * an employee name gets "user emp (dept)", for example "u01 Emp (Dept)". A row without one
	 * keeps just the user name.
	 */
	public static List<Map> getAllocatUserNotPratice(DbSvr dbService) {
		List<Map> objRetList = new ArrayList<Map>();
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_admin.allocate.selectuserAbb.practice";
		Object[] objValue = new Object[] {};
		List<Map> objUserList = dbService.queryForList(strSql, objValue);
		if (objUserList != null && objUserList.size() > 0) {
			String strName = "";
			String strEmp = "";
			String strDept = "";
			for (Map map : objUserList) {
				strName = AlertUtil.IsNull(map.get("userName"));
				strEmp = AlertUtil.IsNull(map.get("employeName"));
				strDept = AlertUtil.IsNull(map.get("deptName"));
				if (!strEmp.equals("")) {
					strName = strName + " " + strEmp + " (" + strDept + ")";
				}
				// Each row map is changed in place and then added to a new list, so the caller's
				// query rows and the returned list share the same maps.
				map.put("name", strName);
				objRetList.add(map);
			}
		}
		return objRetList;
	}

	// -----------------用户登陆配置------------------------
	/**
	 * 用户采放名称
	 * 
	 * @Title: getUserName
	 * @param @param dbService
	 * @param @param cUserCode
	 * @param @return    
	 * @return String   
	 */
	public static String getUserName(DbSvr dbService, String cUserCode) {
		// Unlike its neighbours, this method has no null fallback, so the caller must pass a DbSvr
		// that is not null.
		String strSql = "alert_admin.allocate.info.user.getName";
		Object[] objValue = new Object[] { cUserCode };
		return AlertUtil.IsNull(dbService.queryForString(strSql, objValue));
	}

	/**
	 * 得到指定用户的采放权限
	 * 
	 * @Title: getInfoPerson
	 * @param @param dbService
	 * @param @param cUserCode
	 * @param @return    
	 * @return String   
	 */
	public static String getInfoPerson(DbSvr dbService, String cUserCode) {
		StringBuffer sbfTemp = new StringBuffer();
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_admin.allocate.info.select.person";
		Object[] objValue = new Object[] { cUserCode };
		List<Map> objRetList = dbService.queryForList(strSql, objValue);
		if (objRetList != null && objRetList.size() > 0) {
			for (Map objRetM : objRetList) {
				// Each cPerson value is appended with a trailing comma, so rows "a" and "b" become
				// "a,b," before trimming.
				sbfTemp.append(AlertUtil.IsNull(objRetM.get("cPerson"))).append(",");
			}
		}
		if (sbfTemp.toString().indexOf(",") > 0) {
			// Returns "" when there are no rows, otherwise the values joined by commas.
			return sbfTemp.substring(0, sbfTemp.length() - 1);
		} else {
			return sbfTemp.toString();
		}
	}

	/**
	 * Compares an old and a new comma list. "listold" holds entries only in the old list and
	 * "listnow" holds entries only in the new list. For example, old "a,b" and new "b,c" give
	 * listold [a] and listnow [c]. List order follows HashSet iteration, not input order. An empty
	 * input contributes one "" entry.
	 */
	public static Map getDiffPerson(String cGUtemp, String cNEtemp) {
		Map objRetMap = new HashMap();
		Set<String> setA = new HashSet<String>();
		Set<String> setB = new HashSet<String>();
		Set<String> setC = new HashSet<String>();
		List<String> listold = new ArrayList<String>();
		List<String> listnow = new ArrayList<String>();
		String[] strBTemp = null;
		String[] strATemp = null;

		// The split happens only when a comma occurs after position 0, so ",a" is kept as the
		// single entry ",a".
		if (cGUtemp.indexOf(",") > 0) {
			strATemp = cGUtemp.split(",");
		} else {
			strATemp = new String[] { cGUtemp };
		}

		if (cNEtemp.indexOf(",") > 0) {
			strBTemp = cNEtemp.split(",");
		} else {
			strBTemp = new String[] { cNEtemp };
		}

		if (strATemp != null && strATemp.length > 0) {
			for (String strT : strATemp) {
				setA.add(strT);
			}
		}

		if (strBTemp != null && strBTemp.length > 0) {
			for (String strT : strBTemp) {
				setB.add(strT);
			}
		}

		if (setA != null && setA.size() > 0) {
			for (String str : setA) {
				// When add returns false the entry was already in setB, so it is common to both
				// lists and goes to setC. Otherwise it is removed again so setB still holds only
				// the new entries.
				if (!setB.add(str)) {
					setC.add(str);
				} else {
					setB.remove(str);
				}
			}
		}

		if (setA != null && setA.size() > 0) {
			for (String str : setA) {
				// A successful add means the entry is not common. It is recorded and then removed,
				// so setC remains the intersection for the next loop.
				if (setC.add(str)) {
					listold.add(str);
					setC.remove(str);
				}
			}
		}

		if (setB != null && setB.size() > 0) {
			for (String str : setB) {
				if (setC.add(str)) {
					listnow.add(str);
					setC.remove(str);
				}
			}
		}

		objRetMap.put("listold", listold);
		objRetMap.put("listnow", listnow);
		setA = null;
		setB = null;
		setC = null;

		return objRetMap;
	}

	// 预警参数参照表格
	public static void setParaRefer(AbstractForm form, DataMsgBus bus, String field, String caption) {
		Grid objRetGrid = new Grid();
		objRetGrid.setName("grid");
		// Only these four form ids set formid and size. Any other form id leaves those grid
		// properties unset.
		if (AlertUtil.IsNull(form.getId()).equals("alert_user_set_form")) {
			objRetGrid.setFormid("alert_user_set_form");
			objRetGrid.setWidth("500px");
			objRetGrid.setHeight("150px");
		} else if (AlertUtil.IsNull(form.getId()).equals("alert_admin_set_form")) {
			objRetGrid.setFormid("alert_admin_set_form");
			objRetGrid.setWidth("500px");
			objRetGrid.setHeight("150px");
		} else if (AlertUtil.IsNull(form.getId()).equals("alert_admin_allocate_info_form")) {
			objRetGrid.setFormid("alert_admin_allocate_info_form");
			objRetGrid.setWidth("400px");
			objRetGrid.setHeight("130px");
		} else if (AlertUtil.IsNull(form.getId()).equals("sms_user_set_form")) {
			objRetGrid.setFormid("sms_user_set_form");
			objRetGrid.setWidth("500px");
			objRetGrid.setHeight("150px");
		}
		objRetGrid.setAlign("center");
		objRetGrid.hasPage(false);
		objRetGrid.setTopSpaceWidth("10px");
		objRetGrid.setSubmitall("true");
		objRetGrid.setBlankCount(0);
		objRetGrid.setSubmitall("true");
		Header h = new Header();
		Column col = new Column("statew", "选择");
		col.setType("ch");
		col.setWidth("80px");
		col.setAlign("center");
		// The checkbox column is added but hidden, so selection exists without being shown.
		col.setHidden("true");
		h.addColumn(col);
		if (!AlertUtil.IsNull(caption).equals("")) {
			PurOrdGridRefer purRefer = null;
			// Only the captions have full-width commas normalised. The field string must already
			// use ASCII commas and list at least as many ids as there are captions, because
			// strArrId[i] is indexed by the caption position.
			caption = caption.replaceAll("，", ",");
			String[] strArrCap = caption.split(",");
			String[] strArrId = field.split(",");
			String strArrCapTemp = "";
			if (strArrCap != null && strArrCap.length > 0) {
				for (int i = 0; i < strArrCap.length; i++) {
					strArrCapTemp = AlertUtil.IsNull(strArrCap[i]);
					// The new column reaches the header only inside one of the caption branches
					// below, so a caption that matches none of them adds no column.
					col = new Column(strArrId[i], strArrCap[i]);
					col.setWidth("170px");
					col.setAlign("center");
					col.setType("refer");
					purRefer = null;
					if (strArrCapTemp.equals("仓库")) {
						purRefer = new PurOrdGridRefer();
						col.setAttr("referId:refer_storehouse;refWidth:550px;refHeight:400px");
						// "sql" is the exact lookup by code through the {code:''} placeholder. The
						// hidden column added afterwards uses the same id as an alias in this
						// query (cstorguid here).
						purRefer.setValue("sql",
								"select cGUID as cstorguid,cCode ,cName, cName as cstorname  from CM_Storehouse where iStatus=1 and cCode={code:''}");
						// "vagsql" is the fuzzy lookup. The REF_MatchStyle value chooses the
						// wildcards: a value ending in 2 adds a leading %, and a value starting
						// with 1 adds a trailing %, around {code}, matched against the hot code,
						// code and name.
						purRefer.setValue("vagsql",
								"select top 10 cCode,cName from CM_StoreHouse,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c where ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or\tccode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or cname like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) order by cCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("cstorguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
					if (strArrCapTemp.equals("物品")) {
						purRefer = new PurOrdGridRefer();
						col.setAttr("referId:refer_material;refWidth:550px;refHeight:400px");
						purRefer.setValue("sql",
								"SELECT cGUID as cmatguid,cMatCode AS cCode, cMatName AS cName, cMatName AS cmatname,cStoreGUID as cMateStorGUID FROM CM_Material where cMatCode={code:''}");
						purRefer.setValue("vagsql",
								"select top 10 cMatCode cCode,cMatName+'  '+isnull(cSpec,'') as cName from cm_material ,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c"
										+ "\twhere ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or "
										+ "\tcMatCode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or  "
										+ "\tcMatName like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or"
										+ "\tisnull(cSpec,'') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end)"
										+ "\tand CM_Material.iValid=1 order by cMatCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("cmatguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
						col = new Column("cMateStorGUID", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
					if (strArrCapTemp.equals("客户")) {
						purRefer = new PurOrdGridRefer();
						col.setAttr("referId:refer_customer;refWidth:550px;refHeight:400px");
						purRefer.setValue("sql",
								"select cGUID as ccustguid ,cCode ,cName as ccustname from CM_Customer where iStatus=1 and cCode={code:''}");
						purRefer.setValue("vagsql",
								"select top 10 cCode,cName from cm_customer ,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c where ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end)"
										+ " or  ccode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or"
										+ " cname like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) AND istatus=1 order by cCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("ccustguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
					if (strArrCapTemp.equals("部门")) {
						purRefer = new PurOrdGridRefer();
						col.setAttr("referId:refer_department;refWidth:550px;refHeight:400px");
						purRefer.setValue("sql",
								"select cGUID as cdeptguid,cName as cdeptname from CM_Department where iStatus=1 and cCode={code:''}");
						purRefer.setValue("vagsql",
								"select top 10 cCode,cName from cm_department,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c"
										+ "\twhere ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or"
										+ " ccode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or "
										+ "\tcname like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) AND iStatus = 1"
										+ "\tAND iLeaf = 1 order by cCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("cdeptguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
					if (strArrCapTemp.equals("供应商")) {
						purRefer = new PurOrdGridRefer();
						col.setAttr("referId:refer_supply;refWidth:550px;refHeight:400px");
						purRefer.setValue("sql",
								"select cGUID as csupguid,cName as csupname from CM_Supplier where iStatus=1 and cCode={code:''}");
						purRefer.setValue("vagsql",
								"select top 10 cCode, cName from CM_Supplier,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c"
										+ " where ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or"
										+ " ccode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or "
										+ "\tcname like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) AND istatus=1 order by cCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("csupguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
					if (strArrCapTemp.equals("职员")) {
						purRefer = new PurOrdGridRefer();
						// referCol ties this refer to the cDeptGUID column, and the fuzzy query
						// filters by {cDeptGUID:cDeptGUID}, so employee suggestions are limited to
						// the chosen department.
						col.setAttr("referCol:cDeptGUID;referId:refer_employee;refWidth:550px;refHeight:400px");
						purRefer.setValue("sql",
								" select a.cGUID as cempguid,a.cName as cempname,a"
										+ ".cDeptGUID as cEmpcDeptGUID,b.cGUID as cDeptGUID,b.cName as cDeptName from CM_Employee a,CM_Department b where a.iStatus=1 and a.cDeptGUID=b.cGUID and b.iStatus=1 and a.cCode={code:''}");
						purRefer.setValue("vagsql",
								"select top 10 cCode,cName from CM_Employee,(select realvalue from PT_Csgl where code = 'REF_MatchStyle') c" + "\twhere ISNULL(cHotCode, '') like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or"
										+ " ccode like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) or "
										+ "\tcname like (case when c.realvalue like '%2' then '%' else '' end) + '{code}' + (case when c.realvalue like '1%' then '%' else '' end) and cDeptGUID = {cDeptGUID:cDeptGUID} AND istatus=1 order by cCode");
						col.setPersistValueFetcher(form.getId(), purRefer);
						h.addColumn(col);
						col = new Column("cempguid", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
						col = new Column("cEmpcDeptGUID", "");
						col.setWidth("50px");
						col.setAlign("center");
						col.setHidden("true");
						h.addColumn(col);
					}
				}
			}
		}
		objRetGrid.setHeader(h);
		// The grid name is sent on the bus with a null value before the form widget is replaced,
		// the same order used in setAdminGrid.
		bus.send(objRetGrid.getName(), null);
		form.updateBasicWidget("grid", objRetGrid, bus);
	}

	// 预警设置【alert_admin_form】
	public static void setAdminGrid(AbstractForm form, DataMsgBus bus, String cSP) {
		Grid objRetGrid = new Grid();
		objRetGrid.setName("grid");
		objRetGrid.setFormid("alert_admin_form");
		objRetGrid.setWidth("100%");
		objRetGrid.setHeight("510px");
		objRetGrid.hasPage(true);
		objRetGrid.setSubmitall("true");
		objRetGrid.setBlankCount(0);
		objRetGrid.setSequencenum("hidden");
		objRetGrid.setPageAction("loadup");
		objRetGrid.setCanBeReset(true);
		Header h = new Header();
		Column col = new Column("cCheck", "选择");
		col.setType("ch");
		col.setWidth("45px");
		col.setAlign("center");
		h.addColumn(col);
		col = new Column("cGUID", "cGUID");
		col.setWidth("50px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		String cS = AlertUtil.IsNull(cSP);
		// A blank cSP or "cSchPerson" puts the subscriber column before the item column. Any other
		// value puts the item first.
		if (cS.equals("") || cS.equals("cSchPerson")) {
			col = new Column("cOrder", "订阅人");
			col.setWidth("55px");
			h.addColumn(col);
			col = new Column("cName", "预警条目");
			col.setWidth("110px");
			h.addColumn(col);
		} else {
			col = new Column("cName", "预警条目");
			col.setWidth("110px");
			h.addColumn(col);
			col = new Column("cOrder", "订阅人");
			col.setWidth("55px");
			h.addColumn(col);
		}
		col = new Column("cContent", "预警内容");
		col.setWidth("120px");
		h.addColumn(col);
		col = new Column("cSystem", "所属系统");
		col.setWidth("70px");
		h.addColumn(col);
		col = new Column("cPerm", "对应权限");
		col.setWidth("70px");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cPermName", "对应权限");
		col.setWidth("100px");
		h.addColumn(col);
		col = new Column("cAffair", "预警信息");
		col.setWidth("60px");
		col.setAlign("center");
		h.addColumn(col);
		col = new Column("cMeltavan", "Orvelle提示");
		col.setWidth("70px");
		col.setAlign("center");
		h.addColumn(col);
		col = new Column("cEmail", "电子邮件");
		col.setWidth("60px");
		col.setAlign("center");
		h.addColumn(col);
		col = new Column("cSms", "短信");
		col.setWidth("40px");
		col.setAlign("center");
		h.addColumn(col);
		col = new Column("cOpertor", "操作员");
		col.setWidth("55px");
		h.addColumn(col);
		col = new Column("cSchTime", "订阅时间");
		col.setWidth("125px");
		h.addColumn(col);
		// The hidden columns carry row data for later actions. cNumber_1 and iNumber_1_value use
		// the same keys that getCheckTransferSql returns.
		col = new Column("cParamFields", "cParamFields");
		col.setWidth("125px");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cParamValues", "cParamValues");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cFreq", "cFreq");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cparam", "cparam");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cOrderId", "cOrderId");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("cNumber_1", "cNumber_1");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		col = new Column("iNumber_1_value", "iNumber_1_value");
		col.setWidth("125px");
		col.setAlign("center");
		col.setHidden("true");
		h.addColumn(col);
		objRetGrid.setHeader(h);
		Event objEvent = new Event();
		objEvent.setEnableColumnAutoSize(true);
		// A double-click on a row runs the script that clicks the widget named 'set'.
		objEvent.setOnRowDblClickedHandler("PT.wid('set').click();");
		objRetGrid.setEvent(objEvent);
		bus.send(objRetGrid.getName(), null);
		form.updateBasicWidget("grid", objRetGrid, bus);
	}

	/**
	 * Builds a where clause from a string of the form "fields~f1,f2*groups". Groups are separated
	 * by ":", and each group holds comma-separated entries whose value follows "^". The k-th entry
	 * of a group binds to the k-th field, so a group must not have more entries than there are
	 * fields. cPaDescribe must not be null, and "*" must be present when it is not empty.
	 */
	public static String getResolveParam(String cPaDescribe) {
		String[] objArr = null;
		int iFlag = 0;
		int iLength = 0;
		String strValue = "";
		String strFild = "";
		String strRetString = "";
		StringBuffer sbDescribe = new StringBuffer();
		if (!cPaDescribe.equals("")) {
			// With no "~", iFlag is -1 and the field list starts at position 0.
			iFlag = cPaDescribe.indexOf("~");
			iLength = cPaDescribe.indexOf("*");
			strFild = AlertUtil.IsNull(cPaDescribe.substring(iFlag + 1, iLength));
			strValue = AlertUtil.IsNull(cPaDescribe.substring(iLength + 1));
			if (!strFild.equals("") && strFild.indexOf("，") > 0) {
				strFild = strFild.replaceAll("，", ",");
				objArr = strFild.split(",");
			} else if (!strFild.equals("") && strFild.indexOf(",") > 0) {
				objArr = strFild.split(",");
			} else {
				objArr = new String[] { strFild };
			}
		}
		strFild = null;
		iLength = 0;
		String[] strArrTemp = null;
		sbDescribe.append(" where (");
		// At least one ":" after position 0 is required. A value part holding a single group with
		// no colon produces "".
		if (!cPaDescribe.equals("") && !strValue.equals("") && strValue.indexOf(":") > 0) {
			strArrTemp = strValue.split(":");
			if (strArrTemp != null && strArrTemp.length > 0) {
				for (int i = 0; i < strArrTemp.length; i++) {
					// iLength now marks the buffer length before this group, which lets the method
					// tell whether the group added anything.
					iLength = sbDescribe.length();
					String[] strTemp = strArrTemp[i].split(",");
					if (strTemp != null && strTemp.length > 0) {
						for (int k = 0; k < strTemp.length; k++) {
							iFlag = strTemp[k].indexOf("^");
							// An entry must have "^" after its first character. Entries that start
							// with "^", and those whose value is blank, add no condition.
							if (iFlag > 0) {
								strValue = AlertUtil.IsNull(strTemp[k].substring(iFlag + 1));
								if (objArr != null && objArr.length > 0 && !strValue.equals("")) {
									// Field names are inserted as they stand, while values are
									// quoted with single quotes doubled.
									sbDescribe.append(objArr[k]).append("='").append(strValue.replace("'", "''")).append("' and ");
								}
							}
						}
					}
					// A group whose values are all blank adds no condition.
					if (sbDescribe.length() == iLength) {
						continue;
					}
					// Removes the trailing "and " from the last condition. For
					// "x~a,b*1^p,2^q:3^r,4^", the first group becomes "a='p' and b='q' " followed
					// by " ) OR (".
					sbDescribe.delete(sbDescribe.length() - 4, sbDescribe.length());
					sbDescribe.append(" ) OR (");
				}
				// Eight is the length of the initial " where (", so a longer buffer means at least
				// one group added conditions.
				if (sbDescribe.length() > 8) {
					sbDescribe.append(" ) ");
				}
			}
		}
		if (sbDescribe.length() > 8) {
			// Drops the final " OR ( ) ", which is eight characters. The example ends as " where
			// (a='p' and b='q'  ) OR (a='r'  )".
			strRetString = AlertUtil.IsNull(sbDescribe.substring(0, sbDescribe.length() - 8));
		}
		return strRetString;
	}

	/**
	* 根据映射替换字段
	 * @Title: replaceWords
	 * @param @param map
	 * @param @param strWords
	 * @param @return    
	 * @return String   
	 */
	public static String replaceWords(Map map, String strWords) {
		StringBuffer sbr = new StringBuffer();
		String[] strArrWor = strWords.split(",");
		if (strArrWor == null || strArrWor.length == 0) {
			strArrWor = new String[] { strWords.trim() };
		}
		if (strArrWor != null && strArrWor.length > 0) {
			int iCount = 0;
			String strTemp = "";
			for (String val : strArrWor) {
				// Single quotes are stripped from each item before the alias is taken.
				strTemp = val.replaceAll("'", "");
				iCount = strTemp.trim().indexOf(" ");
				// The text after the first space is the alias, or the whole item when there is no
				// space, because indexOf returns -1. That alias is looked up in the map, and a
				// missing key appends "null". For example, "a x, b" with {x:X, b:B} gives "X，B".
				sbr.append(map.get(strTemp.trim().substring(iCount + 1).trim())).append("，");
			}
		}
		// The separator is the single full-width comma, so one character is removed. If the first
		// value is empty, the separator sits at index 0 and stays.
		if (sbr.indexOf("，") > 0) {
			return sbr.substring(0, sbr.length() - 1);
		} else {
			return sbr.toString();
		}
	}

	/**
	 * 过滤sql取值字段
	 * 
	 * @Title: getWords
	 * @param @param strWords
	 * @param @return    取给定表达式的字段词组
	 * @return String   
	 */
	public static String getWords(String strWords) {
		StringBuffer sbr = new StringBuffer();
		String[] strArrWor = strWords.split(",");
		if (strArrWor == null || strArrWor.length == 0) {
			strArrWor = new String[] { strWords };
		}
		if (strArrWor != null && strArrWor.length > 0) {
			int iCount = 0;
			String strTemp = "";
			for (String val : strArrWor) {
				strTemp = val.replaceAll("'", "");
				iCount = strTemp.trim().indexOf(" ");
				// Like replaceWords, this keeps each item's alias, but returns the aliases
				// themselves joined by ASCII commas. For example, "cname supname, ccode" gives
				// "supname,ccode".
				sbr.append(strTemp.trim().substring(iCount + 1).trim()).append(",");
			}
		}
		if (sbr.indexOf(",") > 0) {
			return sbr.substring(0, sbr.length() - 1);
		} else {
			return sbr.toString();
		}
	}

	/**
	* 通过cGUID、预警值修改预警订阅的业务字段值
	*
	 * @Title: updateEwOrderSendTime
	 * @param @param db
	 * @param @param cKey
	 * @param @param cValue
	 * @param @param cSQL
	 * @param @return    
	 * @return int   
	*/
	public static int updateEwOrderSendTime(DbSvr db, String cKey, String cValue, String cSQL) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		String strSql = DbSvr.getPureSQL("alert_send.update.EwOrder.SendTime");
		// Parameter order follows the statement: new value, then the cSQL value, then the key.
		Object[] objVal = new Object[] { cValue, cSQL, cKey };
		return db.update(strSql, objVal);
	}

	/**
	* 通过cGUID、预警值修改【EW_Ordered】纯业务字段值
	 * @Title: updateEwOrderBufferSendTime
	 * @param @param db
	 * @param @param cKey
	 * @param @param cValue
	 * @param @param cSQL
	 * @param @return    
	 * @return int   
	 */
	public static int updateEwOrderBufferSendTime(DbSvr db, String cKey, String cValue, String cSQL) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		StringBuffer sbSql = new StringBuffer();
		StringBuffer sbCKey = new StringBuffer();
		List<Object> objVal = new ArrayList<Object>();
		int iBack = 0;
		String[] strArrKey = null;
		// The key string is split only when a comma appears after position 0, so at least one key
		// is always bound.
		if (cKey.indexOf(",") > 0) {
			strArrKey = cKey.split(",");
		} else {
			strArrKey = new String[] { cKey };
		}
		// cSQL is bound first because its "?" comes before the IN list.
		objVal.add(cSQL);
		if (strArrKey != null && strArrKey.length > 0) {
			for (String strk : strArrKey) {
				sbCKey.append("?,");
				objVal.add(strk);
			}
		}
		if (sbCKey.length() > 0) {
			// 更改预警采放记录
			sbSql.append("update \tEW_Ordered set ").append(cValue).append("=? ")
					.append("where cGUID in (").append(sbCKey.substring(0, sbCKey.length() - 1)).append(")");
			iBack = db.update(sbSql.toString(), objVal.toArray());
		}
		return iBack;
	}

	/**
	 * 更新预警信息
	 * 
	 * @Title: updateEW_SendCount
	 * @param @param db
	 * @param @param cKey
	 * @param @param cSQL
	 * @param @return    
	 * @return int   
	 */
	public static int updateEW_SendCount(DbSvr db, String cKey, String cSQL) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		String strSql = DbSvr.getPureSQL("alert_send.update.EwSendCount.SendValue");
		// The SQL text is bound before the key, in the order of the named statement.
		Object[] objVal = new Object[] { cSQL, cKey };
		return db.update(strSql, objVal);
	}

	/**
	 * 关联处理sql
	 * 
	 * @Title: getSql
	 * @param @param strSQL
	 * @param @param strSP
	 * @param @param strSE
	 * @param @return    
	 * @return String   
	 */
	public static String getSql(String strSQL, String strSP, String strSE) {
		// The whole statement is lower-cased, string literals included, before it is wrapped.
		// strSP must not be null.
		String strReSQL = strSQL.toLowerCase();
		StringBuffer sbReSQL = new StringBuffer();
		if (!strSP.equals("")) {
			strReSQL = strReSQL + "  " + strSP;
		}
		String strSETemp = AlertUtil.IsNull(getWords(strSE));
		if (!strSETemp.equals("") && strReSQL.indexOf("select") >= 0) {
			// Example: "select a x from t" with strSP "where 1=1" and strSE "a x" gives "select x
			// from ( select a x from t  where 1=1 ) ttttt". Only the aliases are selected from the
			// derived table.
			sbReSQL.append("select ").append(strSETemp).append(" from ( ").append(strReSQL).append(" ) ttttt  ");
		}
		// Returns "" when strSE has no aliases or the statement contains no "select".
		return AlertUtil.IsNull(sbReSQL.toString());
	}

	/**
	 * 执行预警插入
	 * 
	 * @Title: insertEwSendCount
	 * @param @param db
	 * @param @param cKey
	 * @param @param cSql
	 * @param @param BLLTime
	 * @param @param cNum
	 * @param @param cRemark1
	 * @param @param cRemark2
	 * @param @return    
	 * @return int   
	 */
	public static int insertEwSendCount(DbSvr db, String cKey, String cSql, String BLLTime, String cNum,
			String cRemark1, String cRemark2) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		String strSql = DbSvr.getPureSQL("alert_send.insert.EW_SendCount");
		// The six values are bound by position, in the order of the EW_SendCount insert statement.
		Object[] objVal = new Object[] { cKey, cSql, BLLTime, cNum, cRemark1, cRemark2 };
		return db.update(strSql, objVal);
	}

	/**
	 * 得到权限中文名称
	 * 
	 * @Title: getPermName
	 * @param @param dbService
	 * @param @param strPGUID
	 * @param @return    
	 * @return String   
	 */
	public static String getPermName(DbSvr dbService, String strPGUID) {
		if (dbService == null) {
			dbService = DbSvr.getDbService(null);
		}
		String strSql = "alert_executore.select.PermName";
		Object[] objValue = new Object[] { strPGUID };
		return AlertUtil.IsNull(dbService.queryForString(strSql, objValue));
	}

	/**
	 * 添加采放信息
	 * 
	 * @Title: insertPtNotice
	 * @param @param db
	 * @param @param cType
	 * @param @param cContext
	 * @param @param cOperator
	 * @param @param cRemark
	 * @param @param cState
	 * @param @param dDateTime
	 * @param @param cGUID
	 * @param @param iRead
	 * @param @param cRemark1
	 * @param @param cRemark2
	 * @param @return    
	 * @return int   
	 */
	public static int insertPtNotice(DbSvr db, String cType, String cContext, String cOperator, String cRemark,
			String cState, String dDateTime, String cGUID, String iRead, String cRemark1,
			String cRemark2) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		// Each call gets a new primary key from SimpleKey, so repeated calls insert separate rows.
		String cPKID = SimpleKey.getInstance().genKey();
		String sql = DbSvr.getPureSQL("alert_send.insert.ptNotice");
		Object[] objValue = new Object[] { cPKID, cType, cContext, cOperator, cRemark, cState, dDateTime, cGUID, iRead,
				cRemark1, cRemark2 };
		return db.update(sql, objValue);
	}

	/**
	 * @Title: insertAlertNotice
	 * @Description 添加预警采放信息(Notice) 
	 * @param @param db    
	 */
	public static void insertAlertNotice(DbSvr db, String cOperator, String cContext, String cGUID, String cType,
			boolean isKnowOrNot) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		// Type "2", state "1" and read flag "1" are fixed values for the rows written here.
		String strCType = "2";
		String strSql = DbSvr.getPureSQL("alert_send.insert.ptNotice");
		String strCState = "1";
		String strTempID = "";
		// A single timestamp taken from the current time is shared by every row written in this
		// call.
		String strTempTime = AlertUtil.IsNull(new Timestamp(System.currentTimeMillis()));
		String strIRead = "1";
		String strRemark = "";
		String strReMmark2 = "";
		Object[] objValue = null;
		// When isKnowOrNot is true, two rows are written with the same content: first with type
		// "2", then with type "1". Each row gets its own new key.
		if (isKnowOrNot) {
			strTempID = SimpleKey.getInstance().genKey();
			// The arguments are bound in this method's own order, and it shares the ptNotice
			// statement with insertPtNotice.
			objValue = new Object[] { strTempID, strCType, cOperator, cContext, cGUID, strCState, strTempTime, cType,
					strIRead, strRemark, strReMmark2 };
			db.update(strSql, objValue);
			strTempID = SimpleKey.getInstance().genKey();
			strCType = "1";
			objValue = new Object[] { strTempID, strCType, cOperator, cContext, cGUID, strCState, strTempTime, cType,
					strIRead, strRemark, strReMmark2 };
			db.update(strSql, objValue);
		} else {
			strTempID = SimpleKey.getInstance().genKey();
			objValue = new Object[] { strTempID, strCType, cOperator, cContext, cGUID, strCState, strTempTime, cType,
					strIRead, strRemark, strReMmark2 };
			db.update(strSql, objValue);
		}
		strCType = null;
		strSql = null;
		strCState = null;
		strTempID = null;
		strTempTime = null;
		strIRead = null;
		strRemark = null;
		strReMmark2 = null;
		objValue = null;
	}

	/**
	 * 分词
	 * 
	 * @Title: getSepstr
	 * @param @param strTemp
	 * @param @return    
	 * @return String   
	 */
	public static String getSepstr(String strTemp) {
		String strWords = "";
		// Builds a quoted SQL list: "a,b" becomes "('a','b')", with single quotes inside values
		// doubled. An empty input returns "".
		StringBuffer sbfTemp = new StringBuffer("('");
		String[] objStrings = null;
		if (!strTemp.equals("")) {
			if (strTemp.indexOf(",") > 0) {
				objStrings = strTemp.split(",");
			} else {
				objStrings = new String[] { strTemp };
			}
			if (objStrings != null && objStrings.length > 0) {
				for (String strT : objStrings) {
					sbfTemp.append(strT.replace("'", "''")).append("','");
				}
			}
			if (sbfTemp.toString().indexOf(",") > 0) {
				// Every entry ends with "','", so dropping two characters leaves a closing quote.
				// "('a','b','" becomes "('a','b'" before the ")" is added.
				strWords = sbfTemp.substring(0, sbfTemp.length() - 2);
			} else {
				strWords = sbfTemp.toString();
			}
			if (!strWords.equals("")) {
				strWords = strWords + ")";
			}
		}
		sbfTemp = null;
		objStrings = null;
		return strWords;
	}

	/**
	 * 得到条目类型的缩略型
	 * 
	 * @Title: getCheckTransferSql
	 * @param @param strOrginSql
	 * @param @return    
	 * @return Map   
	 */
	public static Map getCheckTransferSql(String strOrginSql) {
		String strFiled = "";
		Map mAlertSql = new HashMap();
		// Only the first "{" and the first "}" are used, and the brace must not be at position 0.
		// Without braces, an empty map is returned.
		int iStart = strOrginSql.indexOf("{");
		int iEnd = strOrginSql.indexOf("}");
		if (iStart > 0 && iEnd > 0) {
			strFiled = strOrginSql.substring(iStart + 1, iEnd);
			// The placeholder text must hold a ":" before a ";". For "select a from t where n >
			// {n:cNum;v:5}", cNumber_1 is "cNum".
			mAlertSql.put("cNumber_1", strFiled.substring(strFiled.indexOf(":") + 1, strFiled.indexOf(";")));
			// The value is the text after the last ":", which is "5" in the example.
			mAlertSql.put("iNumber_1_value", strFiled.substring(strFiled.lastIndexOf(":") + 1));
			StringBuffer sbSql = new StringBuffer();
			// The placeholder is replaced by that value, giving "select a from t where n > 5"
			// under "sql".
			sbSql.append(strOrginSql.substring(0, iStart)).append(strFiled.substring(strFiled.lastIndexOf(":") + 1))
					.append(strOrginSql.substring(iEnd + 1));
			mAlertSql.put("sql", sbSql.toString());
		}

		return mAlertSql;
	}

	/**
	 * 转换sql中的{}标记字段为字段的名称
	 * 
	 * @Title: getTransferSql
	 * @param @param strOrignSql
	 * @param @param strSpit
	 * @param @param strWords
	 * @param @return    
	 * @return String   
	 */
	public static String getTransferSql(String strOrignSql, String strSpit, String strWords) {
		int iStart = strOrignSql.indexOf("{");
		int iEnd = strOrignSql.indexOf("}");
		StringBuffer sbSql = new StringBuffer();
		if (iStart > 0 && iEnd > 0) {
			// The first "{...}" is replaced by strWords followed by strSpit. For example, "a {x}
			// b" with "cCol" and ">=" gives "a cCol>= b". Without braces the result is "".
			sbSql.append(strOrignSql.substring(0, iStart)).append(strWords).append(strSpit)
					.append(strOrignSql.substring(iEnd + 1));
		}
		return sbSql.toString();
	}

	// 设置信息
	/**
	 * @Title: isMailSetting 
	 * @Description(描述): 获取预警邮箱设置
	 * true 存在 反之
	 */
	public static boolean isMailSetting() {
		boolean blMesg = true;
		// This check always reads through the "xtdbsvr" service, not a DbSvr passed by the caller.
		DbSvr db = DbSvr.getDbService("xtdbsvr");
		String cGUId = AlertUtil.IsNull(db.queryForString("alert_user.select.Mail_Setting", new Object[] {}));
		if (cGUId.equals(""))
			blMesg = false;
		return blMesg;
	}

	/**
	 * 系统设置
	 * 
	 * @Title: getSetting
	 * @param @param db
	 * @param @return    
	 * @return Map   
	 */
	public static Map getSetting(DbSvr db) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		Map objRetMap = new HashMap();
		// 邮件及短信设置
		boolean blMessage = isMailSetting();
		boolean blIsModem = SmsModemSetManage.getIsModem();
		// The map holds two Boolean flags: whether a mail setting row exists and whether an SMS
		// modem is configured.
		objRetMap.put("isMail", blMessage);
		objRetMap.put("isSms", blIsModem);
		return objRetMap;
	}

	/**
	 * Normalises a value for display. Midnight time parts are removed, which leaves the date
	 * followed by its space. Blank becomes "0", and zero written as 0e-1 through 0e-9 becomes "0".
	 * Decimals lose trailing zeros, so "12.500" becomes "12.5" and "-3.000" becomes "-3".
	 */
	public static String fmString(String strData) {
		String strTemp = "", strXs = "";
		String vs = "";
		int iCode = 0;
		int iMinus = 0;
		strXs = AlertUtil.IsNull(strData);
		// 负数先去掉符号，格式化后再补回
		if (!strXs.equals("") && strXs.substring(0, 1).equals("-")) {
			iMinus = 1;
			strXs = strXs.substring(1);
		}
		// The time part is removed only when it appears after position 0. Replacing the longer
		// ".0" form first stops a stray ".0" from being left behind.
		if (strXs.indexOf("00:00:00.0") > 0) {
			strXs = strXs.replace("00:00:00.0", "");
		}
		if (strXs.indexOf("00:00:00") > 0) {
			strXs = strXs.replace("00:00:00", "");
		}
		strTemp = strXs;
		// The pattern accepts digits with dot groups, and spaces are allowed around the dots.
		vs = "^\\d+\\s*(\\.\\s*\\d+\\s*)*$";
		if (strXs.equals("")) {
			strTemp = "0";
		}

		if (!strXs.equals("")) {
			if (strXs.toLowerCase().equals("0e-9") || strXs.toLowerCase().equals("0e-8")
					|| strXs.toLowerCase().equals("0e-7") || strXs.toLowerCase().equals("0e-6")
					|| strXs.toLowerCase().equals("0e-5") || strXs.toLowerCase().equals("0e-4")
					|| strXs.toLowerCase().equals("0e-3") || strXs.toLowerCase().equals("0e-2")
					|| strXs.toLowerCase().equals("0e-1")) {
				strTemp = "0";
			} else {
				if (strXs.indexOf(".") > 0 && Pattern.compile(vs).matcher(strXs).matches()) {
					iCode = strXs.indexOf(".");
					int ilen = strXs.length();
					strXs = AlertUtil.IsNull(strXs.substring(0, iCode));
					int iCode2 = strXs.length();
					// Zeros are trimmed when the integer part is one digit or does not start with
					// '0'. "0.500" becomes "0.5", while "00.50" is left unchanged.
					if (iCode2 == 1 || (iCode2 > 1 && strXs.charAt(0) != '0')) {
						// strTemp still holds the full number, because strXs was reduced to the
						// integer part. The loop stops at the dot position, so "10.0" becomes
						// "10." and the dot is then dropped.
						while (ilen - iCode > 0 && strTemp.charAt(ilen - 1) == '0') {
							strTemp = strTemp.substring(0, strTemp.length() - 1);
							ilen--;
						}
						if (strTemp.substring(strTemp.length() - 1).equals(".")) {
							strTemp = strTemp.substring(0, strTemp.length() - 1);
						}
					}
				}
			}
		}
		if (iMinus == 1) {
			strTemp = "-" + strTemp;
		}
		return strTemp;
	}

	public static List<Map> getFormatListMap(List<Map> lstMap) {
		if (lstMap != null && lstMap.size() > 0) {
			for (int i = 0; i < lstMap.size(); i++) {
				Map map = lstMap.get(i);
				Set set = map.keySet();
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					Object key = iter.next();
					// Every value in every row is replaced in place with its fmString form. Only
					// values change, not keys, and the same list is returned.
					map.put(key, fmString(AlertUtil.IsNull(map.get(key))));
				}
			}
		}
		return lstMap;
	}

	/**
	* 根据预警订阅表中的GUID得到是否允许重新执行
	 * @Title: isBussnesscGUIDFlag
	 * @param @param db
	 * @param @param strKey
	 * @param @return    
	 * @return boolean   
	*/
	public static boolean isBussnesscGUIDFlag(DbSvr db, String strKey) {
		if (db == null) {
			db = DbSvr.getDbService(null);
		}
		// Returns true when the named existence query finds a row for the key.
		return db.isExist("alert_user.select.Ew_Ordered_Flag", new Object[] { strKey });
	}

	/**
	* 过滤ListMap字段值（cDefine2）
	 * @Title: filterVersionListMap
	 * @param @param lm
	 * @param @param strFlag
	 * @param @return    
	 * @return List<Map>   
	*/
	public static <M extends Map> List<M> filterVersionListMap(List<M> lm, String strFlag) {
		List<M> lmf = new ArrayList<M>();
		if (lm != null && lm.size() > 0) {
			int index = 0;
			String strDefine = "";
			for (M map : lm) {
				strDefine = AlertUtil.IsNull(map.get("cDefine2"));
				// The match is a case-insensitive substring test on cDefine2, so an empty strFlag
				// keeps every row.
				index = strDefine.toLowerCase().indexOf(strFlag.toLowerCase());
				if (index >= 0) {
					// The kept rows are changed in place. A missing cSql becomes the text "null"
					// before AlertUtil.replaceEnter is applied.
					map.put("cSql", AlertUtil.IsNull(AlertUtil.replaceEnter(map.get("cSql") + "")));
					lmf.add(map);
				}
			}
		}
		return lmf;
	}
	
	/**
	* 获取Sql中的select 和 from中的字段
	 * @Title: getSendFieldUrlValue
	 * @param @param orignSql
	 * @param @return    
	 * @return String   
	*/
	public static String getSendFieldUrlValue(String orignSql) {
		String strTempLowOrgSql = orignSql.toLowerCase().trim();
		// Returns the untrimmed text between "select" and the first occurrence of the letters
		// "from", with no validation. Input without "from" fails in substring.
		String re = strTempLowOrgSql.substring(strTempLowOrgSql.indexOf("select") + 6,
				strTempLowOrgSql.indexOf("from"));
		return re;
	}
	public static void main(String[] args) {
		// For this statement the result is " 1 ", the text between position 6 and the first
		// "from".
		String s = "select 1 from  (select lcount  from  (select count(cpkid) lcount from  pl_log ) e  where e.lcount>=5000) m";
		String re = AlertManageSet.getSendFieldUrlValue(s);
		
		System.out.println("re="+re);
	}
}
