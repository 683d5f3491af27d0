/*
 * JUnit tests for the admin screens. They cover the subscription overview and its search, an admin
 * cancelling subscriptions, and loading and updating one subscription's settings. They also cover
 * the operation log and the item, user and employee pickers. Each test builds its subscriptions
 * through the base class helpers on freshly reset data, runs a plug-in against a throwaway form,
 * and reads the grid rows, widget values, header columns, scripts or return value that the plug-in
 * left on that form.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavan.platform.alert.manage.AlertAdminLogDeletePlguin;
import com.meltavan.platform.alert.manage.AlertAdminLogSearchPlugin;
import com.meltavan.platform.alert.manage.AlertAdminLogUploadPlugin;
import com.meltavan.platform.alert.manage.AlertAdminSelectInfoReferFilter;
import com.meltavan.platform.alert.manage.AlertAdminSelectInfoReferUpload;
import com.meltavan.platform.alert.manage.AlertAdminSelectUserReferFilter;
import com.meltavan.platform.alert.manage.AlertAdminSelectUserReferUpload;
import com.meltavan.platform.alert.manage.AlertAdminUpdateSetPlugin;
import com.meltavan.platform.alert.manage.AlertScheduleEmployeFormCreate;
import com.meltavan.platform.alert.manage.AlertScheduleEmployeFreshPlugin;
import com.meltavan.platform.alert.schedule.AlertAdminCancelPlugin;
import com.meltavan.platform.alert.schedule.AlertAdminInfoFreshPlugin;
import com.meltavan.platform.alert.schedule.AlertAdminScheduleInfoLoadPlugin;
import com.meltavan.platform.alert.schedule.AlertAdminScheduleInfoSearchPlugin;
import com.meltavan.platform.alert.schedule.AlertAdminUserSetLoadPlugin;
import com.meltavan.platform.view.AbstractForm;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The subscriptions overview, admin cancel and settings, log and pickers. */
public class AdminJobsTest extends AlertTestBase {

	/**
	 * Key of the item saved by the last itemAllocated call; it is set as a side effect and is not
	 * read again in the shown tests.
	 */
	private String item;

	/**
	 * Saves an item with ITEM_SQL, allocates it to the given comma-separated user ids in
	 * cAllPerson mode, and returns the key of u2's subscription. It therefore expects u2 among the
	 * persons.
	 */
	private String itemAllocated(String persons) {
		item = saveItem("库存不足", ITEM_SQL);
		allocate(item, persons, "cAllPerson");
		return db.getStringResult("select cGUID from EW_Ordered where cOrderor='u2'", new Object[0]);
	}

	@Test
	public void overviewByPersonOrItemPagedAndFiltered() {
		itemAllocated("admin,u2");
		// With u2's employee link cleared, the overview must still list u2's subscription next to
		// admin's.
		db.update("update pl_user set cEMP=null where cPKID='u2'");
		AbstractForm form = create(new AlertAdminScheduleInfoLoadPlugin(), "alert_admin_form");
		List<Map<String, Object>> rows = grid(form, "grid");
		assertEquals(2, rows.size());
		// Admin's row shows the name of its linked employee rather than its user name, while
		// cOrderId keeps the user id.
		assertEquals("王经理", rows.get(0).get("cOrder"));
		assertEquals("张三", rows.get(1).get("cOrder"));
		assertEquals("admin", rows.get(0).get("cOrderId"));
		// The allocation helper always passes cAffair true, which the overview shows as a tick
		// mark.
		assertEquals("√", rows.get(0).get("cAffair"));
		// In the default by-person view, the third grid column is cOrder.
		assertEquals("cOrder", form.getBasicWidgets().get("grid").getHeader().getColumns().get(2).getName());
		// With rows present, the first command re-enables a widget; the empty search below expects
		// setDisabled(true) instead.
		assertTrue(form.getCommands().get(0).toString().contains("setDisabled(false)"));

		// Switching radio1 to cSchName makes the third column cName. Page size 1 with page 2
		// leaves one row of the two.
		form = submit(new AlertAdminScheduleInfoLoadPlugin(), "alert_admin_form", "radio1", "cSchName", "pt_control_pagesize", 1, "pt_control_page", 2);
		assertEquals("cName", form.getBasicWidgets().get("grid").getHeader().getColumns().get(2).getName());
		assertEquals(1, grid(form, "grid").size());
		// The system value S still finds the item saved under ST, so the system filter does not
		// require equality, while PU finds nothing.
		rows = grid(submit(new AlertAdminScheduleInfoSearchPlugin(), "alert_admin_form", "cOperator", "u2", "cSystem", "S"), "grid");
		assertEquals(1, rows.size());
		assertEquals("张三", rows.get(0).get("cOrder"));
		form = submit(new AlertAdminScheduleInfoSearchPlugin(), "alert_admin_form", "cSystem", "PU");
		assertEquals(0, grid(form, "grid").size());
		assertTrue(form.getCommands().get(0).toString().contains("setDisabled(true)"));
		// Refreshing drops the search conditions and gives both rows back in the same order as the
		// first load.
		List<Map<String, Object>> fresh = grid(submit(new AlertAdminInfoFreshPlugin(), "alert_admin_form"), "grid");
		assertEquals(2, fresh.size());
		assertEquals("王经理", fresh.get(0).get("cOrder"));
		assertEquals("张三", fresh.get(1).get("cOrder"));
	}

	@Test
	public void adminCancelsChosenSubscriptions() {
		String order = itemAllocated("admin,u2");
		// cguidstr is a list of quoted keys, each followed by a comma; cancelling u2's
		// subscription returns "1".
		assertEquals("1", submit(new AlertAdminCancelPlugin(), "alert_admin_form", "cguidstr", "'" + order + "',").getReturn());
		// Repeating the cancel for the same key returns "0", and only admin's subscription is
		// left.
		assertEquals("0", submit(new AlertAdminCancelPlugin(), "alert_admin_form", "cguidstr", "'" + order + "'").getReturn());
		assertEquals(1, count("select count(*) from EW_Ordered"));
	}

	@Test
	public void settingsOfOneSubscriptionLoadAndUpdate() {
		String order = itemAllocated("u2");
		// A mail setting row exists, but u2 has a mobile number and no email address.
		db.update("insert into pl_mail_setting values ('mail')");
		db.update("update pl_user set cEmail=null where cPKID='u2'");
		// cNumber_1hidden carries the threshold label. The load shows it with a full-width colon
		// appended, and it takes the default 10 from the braces in ITEM_SQL.
		AbstractForm form = create(new AlertAdminUserSetLoadPlugin(), "alert_admin_set_form", "cOrderId", "u2", "cParamFields", "cmatname",
				"cParamValues", "物品", "cNumber_1hidden", "最低库存");
		assertEquals("张三", form.getWidgetValues().get("cPerson"));
		assertEquals("最低库存：", form.getWidgetValues().get("cNumber_1"));
		assertEquals("10", form.getWidgetValues().get("iNumber_1_value"));
		assertEquals("true", form.getWidgetValues().get("isMail"));
		assertEquals("false", form.getWidgetValues().get("isSms"));
		// The header column's text holds its title between double quotes; splitting on the quote
		// and taking the second part reads that title.
		assertEquals("物品", form.getBasicWidgets().get("grid").getHeader().getColumns().get(1).toString().split("\"")[1]);
		// The expected script for u2 enables cSms and disables cEmail, while an unknown user gets
		// both disabled and no person name.
		assertEquals("PT.wid('cSms').setDisabled(false);PT.wid('cEmail').setDisabled(true);", form.getCommands().get(0).toString());
		form = create(new AlertAdminUserSetLoadPlugin(), "alert_admin_set_form", "cOrderId", "nobody");
		assertEquals(null, form.getWidgetValues().get("cPerson"));
		assertEquals("PT.wid('cSms').setDisabled(true);PT.wid('cEmail').setDisabled(true);", form.getCommands().get(0).toString());

		// cParam uses the form ~field*field^value:, here limiting cmatname to one material. Only
		// cSms is passed as true.
		form = submit(new AlertAdminUpdateSetPlugin(), "alert_admin_set_form", "cGUID", order, "cContent", "新内容", "cFreq", "2", "cSms", "true",
				"cParam", "~cmatname*cmatname^螺丝:", "iNumber_1_value", "5");
		assertEquals("true", form.getReturn());
		Map<String, Object> row = db.queryFirstRow("alert_send.user.ptNotice.detail", new Object[] { order });
		assertEquals("新内容", row.get("cContent"));
		assertEquals("~cmatname*cmatname^螺丝:", row.get("cparam"));
		assertEquals("5", row.get("iNumber_1_value"));
		// count parses the single value returned, so here it reads the flag itself: iWaitDo is 0
		// because cAffair was not sent, and iPhone is 1 from cSms.
		assertEquals(0, count("select iWaitDo from EW_Ordered where cGUID=?", order));
		assertEquals(1, count("select iPhone from EW_Ordered where cGUID=?", order));
	}

	@Test
	public void logListsPrintsAndDeletes() {
		// Saving the item and allocating it each write one log entry, which gives the two rows
		// below.
		itemAllocated("u2");
		List<Map<String, Object>> rows = grid(create(new AlertAdminLogUploadPlugin(), "alert_admin_log_form"), "grid");
		assertEquals(2, rows.size());
		// The two contents are put in a TreeSet so that the comparison does not depend on row
		// order.
		assertEquals("[按条目订阅, 新增预警条目]", "" + new java.util.TreeSet<Object>(java.util.Arrays.asList(rows.get(0).get("cContent"), rows.get(1).get("cContent"))));
		// Naming a print column through pt_control_printcolname fills the pt_print grid instead of
		// the normal one.
		assertEquals(2, grid(submit(new AlertAdminLogSearchPlugin(), "f", "pt_control_printcolname", "cContent"), "pt_print").size());
		// Deleting one entry by key returns "y"; the cAll flag below empties the whole log.
		assertEquals("y", submit(new AlertAdminLogDeletePlguin(), "f", "cGUID", rows.get(0).get("cGUID")).getReturn());
		assertEquals(1, grid(submit(new AlertAdminLogSearchPlugin(), "f"), "grid").size());
		submit(new AlertAdminLogDeletePlguin(), "f", "cAll", "y");
		assertEquals(0, count("select count(*) from pl_log"));
	}

	@Test
	public void itemUserAndEmployeePickers() {
		saveItem("库存不足", ITEM_SQL);
		saveItem("零库存", "select iqty 数量 from stock");
		AbstractForm form = create(new AlertAdminSelectInfoReferUpload(), "f");
		// Under the std edition, both systems are offered to the item picker.
		assertEquals(2, form.getLocalData().get("cSystem").size());
		assertEquals(2, grid(form, "gride").size());
		// The name filter matches part of a name, and together with system ST it leaves one of the
		// two items.
		assertEquals(1, grid(submit(new AlertAdminSelectInfoReferFilter(), "f", "cName", "零", "cSystem", "ST"), "gride").size());
		assertEquals(0, grid(submit(new AlertAdminSelectInfoReferFilter(), "f", "cSystem", "PU"), "gride").size());

		// The user picker honours the page size: one row per page.
		assertEquals(1, grid(create(new AlertAdminSelectUserReferUpload(), "f", "pt_control_pagesize", 1), "gride").size());
		// The department filter matches part of the department name, leaving only u2.
		List<Map<String, Object>> rows = grid(submit(new AlertAdminSelectUserReferFilter(), "f", "departName", "仓储"), "gride");
		assertEquals("张三", rows.get(0).get("cPersonName"));
		assertEquals(1, rows.size());

		assertEquals(2, grid(create(new AlertScheduleEmployeFormCreate(), "f"), "gride").size());
		// Filtering employees by department key d1 leaves only admin's linked employee.
		rows = grid(submit(new AlertScheduleEmployeFreshPlugin(), "f", "cdeparGUID", "d1"), "gride");
		assertEquals("王经理", rows.get(0).get("cName"));
		assertEquals(1, rows.size());
	}
}
