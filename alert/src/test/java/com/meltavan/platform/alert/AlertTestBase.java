/*
 * Shared fixture for the alert plug-in tests. Before each test it sets the host user and edition
 * properties, empties the alert and platform tables, and seeds a small stock table, systems,
 * permissions, two users with employees and departments, and materials. Plug-ins run the way the
 * host runs them: submit and create wrap name-value pairs into a DataMsgBus, call the listener on
 * a new form, and return that form for assertions. saveItem, allocate and subscribe go through the
 * real save plug-ins, so later tests start from data written by the code under test.
 */
package com.meltavan.platform.alert;

import com.meltavan.platform.alert.allocate.AlertAllocateInfoSavePlugin;
import com.meltavan.platform.alert.executor.AlertSavePlugin;
import com.meltavan.platform.alert.schedule.AlertUserScheduleSavePlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;

/** Runs the plug-ins as the host does, on the in-memory database, with two users and an item's data. */
public abstract class AlertTestBase {

	/**
	 * One database service shared by the fixture and every helper; the SQL in the tests runs
	 * through it.
	 */
	protected final DbSvr db = DbSvr.getDbService(null);

	/** An item on the table stock: rows below the threshold, which the subscriber may change. */
	protected static final String ITEM_SQL = "select cmatname 物品, iqty 数量 from (select cmatname, iqty from stock where iqty<{cNumber_1:最低库存;iNumber_1_value:10}) t";

	/**
	 * Runs before each test. The host.* properties make admin the signed-in user on the std
	 * edition, and tests that change them rely on this reset.
	 */
	@Before
	public void resetData() {
		System.setProperty("host.user.id", "admin");
		System.setProperty("host.user.name", "admin");
		System.setProperty("host.edition", "std");
		// Each listed table is emptied before seeding, so no rows carry over between tests.
		for (String table : new String[] { "EW_SQL", "EW_Ordered", "EW_SendCount", "PT_Notice", "pl_log", "pl_user", "pl_user_perm",
				"pl_perm", "pl_system", "pl_item", "cm_employee", "CM_Department", "CM_Material", "pl_account", "sms_config" }) {
			db.update("delete from " + table);
		}
		// stock is not in the list above; it is created once if missing and then emptied on its
		// own.
		db.update("create table if not exists stock (cmatname varchar(50), iqty int)");
		db.update("delete from stock");
		// With ITEM_SQL's default threshold of 10, the quantities 3 and 5 are below it and 50 is
		// not, so the item yields two rows.
		db.update("insert into stock values ('螺丝',3),('螺母',5),('垫片',50)");
		// Each system lists the editions it belongs to: std sees both systems, while edition c
		// sees only PU.
		db.update("insert into pl_system values ('PU','采购管理','std,c'),('ST','库存管理','std')");
		db.update("insert into pl_perm values ('p1','库存查询'),('p2','采购查询')");
		db.update("insert into pl_user(cPKID,cName,cEMP,cMobile,cEmail) values ('admin','管理员','e1','13800000001','admin@example.com'),"
				+ "('u2','张三','e2','13800000002','zs@example.com')");
		db.update("insert into cm_employee(cGUID,cCode,cName,cDeptGUID) values ('e1','E01','王经理','d1'),('e2','E02','张三','d2')");
		db.update("insert into CM_Department(cGUID,cCode,cName) values ('d1','D01','总经办'),('d2','D02','仓储部')");
		db.update("insert into pl_item values ('cMatGUID','物品')");
		db.update("insert into CM_Material(cGUID,cMatCode,cMatName,cStoreGUID) values ('m1','M001','螺丝','s1'),('m2','M002','螺母','s1')");
		// Only u2 holds permission p1. SendJobsTest removes this row to check what happens when
		// the permission is lost.
		db.update("insert into pl_user_perm values ('u2','p1')");
	}

	/**
	 * Each call uses a new anonymous form with no overrides, so the state of one call never leaks
	 * into the next.
	 */
	protected static AbstractForm submit(SubmitListener plugin, String formId, Object... pairs) {
		AbstractForm form = new AbstractForm(formId) {
		};
		plugin.doSubmitAction(form, bus(pairs));
		return form;
	}

	protected static AbstractForm create(FormCreateListener plugin, String formId, Object... pairs) {
		AbstractForm form = new AbstractForm(formId) {
		};
		plugin.onFormCreate(form, bus(pairs));
		return form;
	}

	/**
	 * Pairs are read as key, value, key, value. Keys starting with pt_control_, such as page size,
	 * page or print column, go to control info, and all others are sent as data. An odd count of
	 * arguments makes pairs[i + 1] throw.
	 */
	protected static DataMsgBus bus(Object... pairs) {
		DataMsgBus bus = new DataMsgBus();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i].toString().startsWith("pt_control_")) {
				bus.putControlInfo(pairs[i].toString(), pairs[i + 1]);
			} else {
				bus.send(pairs[i].toString(), pairs[i + 1]);
			}
		}
		return bus;
	}

	/** Grid rows as the host sends them: each row given as name, value, name, value... */
	protected static List<Map<String, Object>> rows(Object[]... rows) {
		// LinkedHashMap keeps the keys in the order they were given, as in a row sent by the host.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] row : rows) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (int i = 0; i < row.length; i += 2) {
				map.put(row[i].toString(), row[i + 1]);
			}
			list.add(map);
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	protected static List<Map<String, Object>> grid(AbstractForm form, String name) {
		return (List<Map<String, Object>>) form.getWidgetValues().get(name);
	}

	/** Saves an item through the edit form and gives its key. */
	protected String saveItem(String name, String sql) {
		// Every item is saved under system ST with permission p1. The key is then looked up by
		// name, so names must be unique within a test.
		submit(new AlertSavePlugin(), "alert_executor_add_form", "cName", name, "cContent", name + "内容", "cSystem", "ST", "cPerm", "p1", "cSql", sql);
		return db.getStringResult("select cGUID from EW_SQL where cName=?", new Object[] { name });
	}

	/** Allocates an item to persons through the allocate-by-item form (mode cAllPerson or cSinglePerson). */
	protected static AbstractForm allocate(String item, String persons, String mode) {
		// Besides the varying arguments, this always sends a fixed subscription name, permission
		// p1, frequency 1 and cAffair true.
		return submit(new AlertAllocateInfoSavePlugin(), "alert_admin_allocate_info_form", "cInfoId", item, "cPerson", persons, "radio1", mode,
				"cName", "库存不足", "cPerm", "p1", "cFreq", "1", "cAffair", "true");
	}

	/** Subscribes the signed-in user to an item with all four ways on. */
	protected void subscribe(String item, String name) {
		// A single grid row with cCheck 1 and the four ways (cAffair, cMeltavan, cEmail, cSms) all
		// true is submitted for the signed-in user.
		submit(new AlertUserScheduleSavePlugin(), "alert_user_form", "grid", rows(new Object[] { "cCheck", "1", "cGUID", item, "cName", name,
				"cContent", name, "cPerm", "p1", "cFreq", "1", "cAffair", "true", "cMeltavan", "true", "cEmail", "true", "cSms", "true" }));
	}

	/**
	 * The result is parsed as an integer whatever column is selected, so tests also use this to
	 * read 0/1 flag columns.
	 */
	protected int count(String sql, Object... params) {
		return Integer.parseInt(db.getStringResult(sql, params));
	}
}
