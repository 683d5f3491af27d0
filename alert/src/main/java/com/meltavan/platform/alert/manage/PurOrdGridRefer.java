/*
 * Grid reference lookup. After a code is chosen in a grid row, it runs the configured query and
 * copies each column of the first result row into the row's cell of the same name, returning the
 * grid's script. When the code is empty or the query finds nothing, it runs the query text cut
 * before its where clause to learn the column names and blanks those cells instead.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.SqlInfo;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.ValueInf;
import com.meltavan.platform.view.basicWidget.fetcher.GridReferGetter;
import com.meltavan.platform.view.basicWidget.grid.GridCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 表格参照：选中后自动将查询到的数据放置在表格行中
 */
public class PurOrdGridRefer implements ValueInf, GridReferGetter {

	/**
	 * Main query, set by the sql or sqlid key. It is used for the lookup and as the fallback
	 * autocomplete SQL.
	 */
	private SqlInfo sqlinfo;

	/**
	 * Autocomplete query from the vagsql or vagsqlid key. getAcSql prefers it over sqlinfo when it
	 * yields non-empty SQL.
	 */
	private SqlInfo vagsql;

	/**
	 * Every configuration pair received by setValue, sent onto the bus at the start of each
	 * lookup.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * 根据表格的行id和选择项的code，得到对应选择项的表格脚本
	 */
	@Override
	public String getReferContent(GridCommand grid, DataMsgBus bus) {
		bus.sendout(map);
		String rowid = IsNull(bus.getString("rowid"));
		String code = IsNull(bus.getString("code"));
		DbSvr dbsvr = (DbSvr) Context.getBean("dbsvr");
		List<Map<String, Object>> list = null;
		if (!code.equals("")) {
			list = dbsvr.executeQuery(sqlinfo.getEso(bus));
		}
		if (list != null && !list.isEmpty()) {
			Map<String, Object> m = list.get(0);
			Set<?> set = m.keySet();// 查询结果的所有列名
			for (Object str : set) {
				String valu = m.get(str) == null ? "" : m.get(str).toString();
				grid.setCellValue(rowid, str.toString(), valu);
			}
			return grid.getScriptContent();
		} else {
			String sqlfstr = sqlinfo.getPureSql();
			// Cuts at the first "where" in any letter case. For example, "select a,b from t where
			// id=?" becomes "select a,b from t ", which runs with no parameters.
			int pos = sqlfstr.toLowerCase().indexOf("where");
			if (pos > 0) {
				sqlfstr = sqlfstr.substring(0, pos);
			}
			// Column names come from the first row, so an empty result returns null and leaves the
			// cells unchanged.
			List<Map<String, Object>> metalist = dbsvr.getListResult(sqlfstr, new Object[0]);
			if (metalist != null && !metalist.isEmpty()) {
				Map<String, Object> m = metalist.get(0);
				Set<?> set = m.keySet();// 去掉条件后查询到的所有列名，用于清空单元格
				for (Object str : set) {
					grid.setCellValue(rowid, str.toString(), "");
				}
				return grid.getScriptContent();
			}
		}
		return null;
	}

	/**
	 * 通过页面传过来的值设置Sql
	 */
	@Override
	public String getAcSql(DataMsgBus bus) {
		String sql = "";
		if (vagsql != null) {
			sql = IsNull(vagsql.getSql());
		}
		// The main SQL is used only when the autocomplete SQL is missing or empty.
		if (sqlinfo != null && sql.equals("")) {
			sql = IsNull(sqlinfo.getSql());
		}
		return sql;
	}

	/**
	 * 配置项封装
	 */
	@Override
	public void setValue(String ckey, String cvalue) {
		if ("sql".equalsIgnoreCase(ckey)) {
			sqlinfo = new SqlInfo(cvalue);
		}
		else if("sqlid".equalsIgnoreCase(ckey)){
			sqlinfo=SqlInfo.createWithId(cvalue);
		}
		else if("vagsqlid".equalsIgnoreCase(ckey)){
			vagsql=SqlInfo.createWithId(cvalue);
		}
		// This if stands apart from the chain above, but the keys differ, so at most one branch
		// runs per call.
		if ("vagsql".equalsIgnoreCase(ckey)) {
			vagsql = new SqlInfo(cvalue);
		}
		// Every key is kept, including ones not recognised above.
		map.put(ckey, cvalue);
	}

	/**
	 * 判断对象值是否为空
	 * 
	 * @param obj
	 * @return
	 */
	private String IsNull(Object obj) {
		// Null, or text reading "null" in any case after trimming, gives "". Any other value is
		// returned untrimmed, so " a " stays " a ".
		return obj == null ? "" : (obj.toString().trim().equalsIgnoreCase("null") ? "" : obj.toString());
	}

}
