/*
 * All callers share one lazily opened connection, and synchronized methods serialize its use.
 * close drops the connection, so the next getDbService reconnects and runs the scripts again.
 * Named statements are parsed once per namespace and kept for the whole process. A namespace with
 * no resource keeps nothing, so each of its lookups throws IllegalArgumentException. Paging by
 * pt_control_pagesize and pt_control_page is done in memory on the full result, starting at page 1
 * when no page is given. executeAllEso runs a list of statements in one transaction and rolls back
 * on a runtime failure.
 */
package com.meltavan.platform.db;

import com.meltavan.platform.HostSettings;
import com.meltavan.platform.view.DataMsgBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's database service. Every service name reaches the one database of the
 * setting host.db.url (H2 in SQL Server mode), whose host schema (db/host.sql) and module schemas
 * (db/schema.sql of each module) are created on the first connection. Named SQL "ns.key" is read
 * from the resource sql/ns.sql, where each statement follows a line "-- name: key".
 */
public class DbSvr {

	private static DbSvr instance;

	private static final Map<String, String> statements = new HashMap<String, String>();

	private final Connection connection;

	private DbSvr() {
		try {
			connection = DriverManager.getConnection(HostSettings.get("host.db.url"),
					HostSettings.get("host.db.user"), HostSettings.get("host.db.password"));
			runScripts("db/host.sql");
			runScripts("db/schema.sql");
		} catch (SQLException | IOException e) {
			throw new IllegalStateException("cannot open the database", e);
		}
	}

	public static synchronized DbSvr getDbService(String name) {
		if (instance == null) {
			instance = new DbSvr();
		}
		return instance;
	}

	/** Closes the database, storing every write; the next call opens it again. */
	public static synchronized void close() throws SQLException {
		if (instance != null) {
			instance.connection.close();
			instance = null;
		}
	}

	public static synchronized String getPureSQL(String id) {
		int dot = id.indexOf('.');
		String namespace = id.substring(0, dot);
		if (!statements.containsKey(namespace)) {
			statements.put(namespace, "");
			String key = null;
			StringBuilder sql = new StringBuilder();
			for (String line : (read("sql/" + namespace + ".sql") + "\n-- name: ").split("\n")) {
				if (line.startsWith("-- name: ")) {
					if (key != null) {
						statements.put(namespace + "." + key, sql.toString().trim().replaceAll(";$", ""));
					}
					key = line.substring(9).trim();
					sql.setLength(0);
				} else {
					sql.append(line).append('\n');
				}
			}
		}
		String sql = statements.get(id);
		if (sql == null) {
			throw new IllegalArgumentException("no named SQL " + id);
		}
		return sql;
	}

	/** The SQL function object_id of the host schema: the upper-case name of a table. */
	public static String objectId(String name) {
		String table = name.replace("[", "").replace("]", "");
		return table.substring(table.lastIndexOf('.') + 1).toUpperCase();
	}

	public List queryForList(String id, Object... params) {
		return getListResult(getPureSQL(id), params);
	}

	public List queryForList(String id, DataMsgBus bus) {
		return executeQuery(SqlInfo.createWithId(id).getEso(bus));
	}

	public List queryForListByPage(String id, DataMsgBus bus) {
		return getListResultByPage(bus, SqlInfo.createWithId(id));
	}

	public List getListResultByPage(DataMsgBus bus, SqlInfo sqlInfo) {
		List rows = executeQuery(sqlInfo.getEso(bus));
		Object size = bus.getControlInfo("pt_control_pagesize");
		if (size == null) {
			return rows;
		}
		int pageSize = Integer.parseInt(size.toString());
		Object page = bus.getControlInfo("pt_control_page");
		int from = ((page == null ? 1 : Integer.parseInt(page.toString())) - 1) * pageSize;
		return from >= rows.size() ? new ArrayList() : rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	public Map queryFirstRow(String id, Object[] params) {
		List rows = queryForList(id, params);
		return rows.isEmpty() ? null : (Map) rows.get(0);
	}

	public String queryForString(String id, Object[] params) {
		return getStringResult(getPureSQL(id), params);
	}

	public boolean isExist(String id, Object[] params) {
		return !queryForList(id, params).isEmpty();
	}

	public int execute(String id, Object[] params) {
		return update(getPureSQL(id), params);
	}

	public int execute(Eso eso) {
		return update(eso.getSql(), eso.getParams());
	}

	public List<Map<String, Object>> executeQuery(Eso eso) {
		return getListResult(eso.getSql(), eso.getParams());
	}

	public synchronized void executeAllEso(List<Eso> esos) {
		try {
			connection.setAutoCommit(false);
			try {
				for (Eso eso : esos) {
					execute(eso);
				}
				connection.commit();
			} catch (RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized List getListResult(String sql, Object[] params) {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Row row = new Row();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public String getStringResult(String sql, Object[] params) {
		List rows = getListResult(sql, params);
		if (rows.isEmpty()) {
			return null;
		}
		Object value = ((Map) rows.get(0)).values().iterator().next();
		return value == null ? null : value.toString();
	}

	public synchronized int update(String sql, Object... params) {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public int insertRow(String table, String columns, Object[] values) {
		String marks = String.join(",", Collections.nCopies(values.length, "?"));
		return update("insert into " + table + "(" + columns + ") values (" + marks + ")", values);
	}

	private PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	private void runScripts(String resource) throws SQLException, IOException {
		Enumeration<URL> urls = DbSvr.class.getClassLoader().getResources(resource);
		while (urls.hasMoreElements()) {
			try (InputStream in = urls.nextElement().openStream(); Statement st = connection.createStatement()) {
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*(\n|$)")) {
					if (!sql.trim().isEmpty()) {
						st.execute(sql);
					}
				}
			}
		}
	}

	private static String read(String resource) {
		try (InputStream in = DbSvr.class.getClassLoader().getResourceAsStream(resource)) {
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A result row: keeps the column labels and finds them ignoring case. */
	public static class Row extends LinkedHashMap<String, Object> {

		private Object key(Object key) {
			for (String k : keySet()) {
				if (k.equalsIgnoreCase(String.valueOf(key))) {
					return k;
				}
			}
			return key;
		}

		@Override
		public Object get(Object key) {
			return super.get(key(key));
		}

		@Override
		public boolean containsKey(Object key) {
			return super.containsKey(key(key));
		}

		@Override
		public Object put(String key, Object value) {
			return super.put((String) key(key), value);
		}

		@Override
		public Object remove(Object key) {
			return super.remove(key(key));
		}
	}
}
