package com.meltavan.platform.db;

import com.meltavan.platform.view.DataMsgBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform: SQL bound to the bus. Each {name} or {name:default} takes the bus value
 * of that name, as a parameter, or spliced and escaped inside a quoted literal; with no value the
 * default text stands (null outside a literal when there is none).
 */
public class SqlInfo {

	private final String sql;

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public static SqlInfo createWithId(String id) {
		return new SqlInfo(DbSvr.getPureSQL(id));
	}

	public String getSql() {
		return sql;
	}

	public String getPureSql() {
		return sql;
	}

	public Eso getEso(DataMsgBus bus) {
		StringBuilder out = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			int end = c == '{' ? sql.indexOf('}', i) : -1;
			if (end < 0) {
				quoted ^= c == '\'';
				out.append(c);
				continue;
			}
			String token = sql.substring(i + 1, end);
			int colon = token.indexOf(':');
			Object value = bus.getValue((colon < 0 ? token : token.substring(0, colon)).trim());
			if (value == null) {
				out.append(colon >= 0 ? token.substring(colon + 1) : quoted ? "" : "null");
			} else if (quoted) {
				out.append(value.toString().replace("'", "''"));
			} else {
				out.append('?');
				params.add(value);
			}
			i = end;
		}
		return new Eso(out.toString(), params.toArray());
	}
}
