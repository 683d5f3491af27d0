/*
 * JUnit tests for the alert item maintenance screens. They check that the item list and the system
 * choices follow the host edition property, and that saving derives the sent fields, parameter
 * fields and threshold from the item SQL while keeping the first SQL as a backup. They also check
 * that bad SQL is refused with exact exception types and messages, that deleting is refused while
 * an item is subscribed, and that restoring brings the first SQL back. Tests switch host.edition
 * mid-test; the base class resets it before the next test.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.meltavan.platform.alert.executor.AlertInfoDeletePlugin;
import com.meltavan.platform.alert.executor.AlertInfoFreshPlugin;
import com.meltavan.platform.alert.executor.AlertInfoLoadPlugin;
import com.meltavan.platform.alert.executor.AlertInfoRecoverPlugin;
import com.meltavan.platform.alert.executor.AlertLoadPlugin;
import com.meltavan.platform.alert.executor.AlertSavePlugin;
import com.meltavan.platform.exception.BusinessException;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.view.AbstractForm;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Alert item list, edit, delete and restore. */
public class ItemJobsTest extends AlertTestBase {

	@Test
	public void listShowsTheItemsOfTheEdition() {
		saveItem("库存不足", ITEM_SQL);
		// The second item is saved while the edition is c, and the list then shows only that item.
		System.setProperty("host.edition", "c");
		saveItem("C版条目", "select cmatname 物品 from stock");
		List<Map<String, Object>> rows = grid(create(new AlertInfoLoadPlugin(), "alert_executor_form"), "grid");
		assertEquals(1, rows.size());
		assertEquals("C版条目", rows.get(0).get("cName"));
		System.setProperty("host.edition", "std");
		rows = grid(submit(new AlertInfoFreshPlugin(), "alert_executor_form"), "grid");
		assertEquals("库存不足", rows.get(0).get("cName"));
		// The system key ST is resolved to its name from pl_system.
		assertEquals("库存管理", rows.get(0).get("cSystemName"));
	}

	@Test
	public void editFormListsTheSystemsOfTheEdition() {
		AbstractForm form = create(new AlertLoadPlugin(), "alert_executor_add_form");
		assertEquals(2, form.getLocalData().get("cSystem").size());
		// The uppercase C still finds PU, whose edition list holds lowercase c. The cSystem sent
		// on the bus is preselected.
		System.setProperty("host.edition", "C");
		form = create(new AlertLoadPlugin(), "alert_executor_add_form", "cSystem", "PU");
		assertEquals(1, form.getLocalData().get("cSystem").size());
		assertEquals("PU", form.getWidgetValues().get("cSystem"));
	}

	@Test
	public void addAndModifyKeepTheFieldsAndTheFirstSql() {
		String item = saveItem("库存不足", ITEM_SQL);
		Map<String, Object> row = db.queryFirstRow("alert_executore.selectInfo", new Object[0]);
		// The sent fields are the outer select list, column and title, joined by a comma. The
		// threshold label and its default 10 come from the braces in ITEM_SQL.
		assertEquals("cmatname 物品,iqty 数量", row.get("cSendFields"));
		assertEquals("cmatname", row.get("cParamFields"));
		assertEquals("物品", row.get("cParamValues"));
		assertEquals("最低库存", row.get("cNumber_1"));
		assertEquals("10", row.get("iNumber_1_value"));
		assertEquals(1, count("select count(*) from pl_log where cContent='新增预警条目'"));

		// Saving with an existing cGUID modifies the item and returns "y". cSendTableBack keeps
		// the first SQL, and no second row is added.
		AbstractForm form = submit(new AlertSavePlugin(), "alert_executor_add_form", "cGUID", item, "cName", "全部库存", "cSystem", "PU",
				"cSql", "select cmatname 物品 from stock");
		assertEquals("y", form.getReturn());
		assertEquals("全部库存", db.getStringResult("select cName from EW_SQL where cGUID=?", new Object[] { item }));
		assertEquals(ITEM_SQL, db.getStringResult("select cSendTableBack from EW_SQL where cGUID=?", new Object[] { item }));
		assertEquals(1, count("select count(*) from EW_SQL"));

		// a column name holding the letters from
		submit(new AlertSavePlugin(), "alert_executor_add_form", "cGUID", item, "cName", "来源", "cSql", "select cfromstore 来源 from (select cmatname cfromstore from stock) t");
		// The field list is read correctly even though the column name contains the letters of the
		// keyword.
		assertEquals("cfromstore 来源", db.getStringResult("select cSendFields from EW_SQL where cGUID=?", new Object[] { item }));
	}

	@Test
	public void saveRefusesSqlThatCannotBeSent() {
		// Refusal cases: a qualified column, a where clause on the outer query, SQL that fails to
		// run, and an empty SQL each raise their own type and message.
		assertRefused("select s.cmatname 物品 from stock s", BusinessException.class, "查询结果字段存在不合要求字符【.】!");
		assertRefused("select cmatname 物品 from stock where iqty>0", CodeException.class, "预警SQL最外层不能有where或group by条件，请把条件写在子查询中！");
		assertRefused("select cmatname 物品 from no_such_table", CodeException.class, "预警SQL执行出错，请检查！");
		assertRefused("", CodeException.class, "预警条目保存失败，请检查预警SQL！");
		// None of the refused saves leaves a row behind.
		assertEquals(0, count("select count(*) from EW_SQL"));
	}

	private void assertRefused(String sql, Class<? extends RuntimeException> type, String message) {
		// fail throws an AssertionError, which is not a RuntimeException, so it escapes the catch
		// and fails the test. The type check compares exact classes, so a subclass would not pass.
		try {
			submit(new AlertSavePlugin(), "alert_executor_add_form", "cName", "x", "cSql", sql);
			fail(sql);
		} catch (RuntimeException e) {
			assertEquals(type, e.getClass());
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void deleteIsRefusedWhileSubscribed() {
		String item = saveItem("库存不足", ITEM_SQL);
		String other = saveItem("全部库存", "select cmatname 物品 from stock");
		subscribe(item, "库存不足");
		try {
			// A batch holding a subscribed item is refused with that item's name in the message.
			submit(new AlertInfoDeletePlugin(), "alert_executor_form", "cguidstr", "'" + item + "','" + other + "',");
			fail();
		} catch (CodeException e) {
			assertEquals("预警条目【库存不足】已被订阅，不能删除！", e.getMessage());
		}
		// Deleting only the unsubscribed item succeeds and returns "1", leaving one item.
		AbstractForm form = submit(new AlertInfoDeletePlugin(), "alert_executor_form", "cguidstr", "'" + other + "',");
		assertEquals("1", form.getReturn());
		assertEquals(1, count("select count(*) from EW_SQL"));
	}

	@Test
	public void restoreGivesBackTheFirstSql() {
		String item = saveItem("库存不足", ITEM_SQL);
		submit(new AlertSavePlugin(), "alert_executor_add_form", "cGUID", item, "cName", "库存不足", "cSql", "select cmatname 物品 from stock");
		// Restore takes the same quoted, comma-ended key list and puts the first saved SQL back
		// into cSendTable.
		AbstractForm form = submit(new AlertInfoRecoverPlugin(), "alert_executor_form", "cguidstr", "'" + item + "',");
		assertEquals("1", form.getReturn());
		assertEquals(ITEM_SQL, db.getStringResult("select cSendTable from EW_SQL where cGUID=?", new Object[] { item }));
	}
}
