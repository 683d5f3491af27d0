/*
 * Tests a user's alert screens: which items the user form lists, subscribing, allocation by
 * another user, saving the subscription grid, cancelling, and the personal settings form. Before
 * each test two items exist. One is saved by saveItem and one through AlertSavePlugin under
 * permission p2, and the acting user is u2, named 张三. Tests switch users by setting the
 * host.user.id system property, which HostSettings.get prefers over host.properties, so each step
 * runs as whichever user was set just before it.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;

import com.meltavan.platform.alert.executor.AlertSavePlugin;
import com.meltavan.platform.alert.schedule.AlertScheduleInfoLoadPlugin;
import com.meltavan.platform.alert.schedule.AlertUserCancelPlugin;
import com.meltavan.platform.alert.schedule.AlertUserScheduleFreshPlugin;
import com.meltavan.platform.alert.schedule.AlertUserSetLoadPlugin;
import com.meltavan.platform.view.AbstractForm;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** A user's own subscriptions. */
public class UserJobsTest extends AlertTestBase {

	/**
	 * Value that saveItem returns for the 库存不足 item; later passed to subscribe and allocate as
	 * that item's key.
	 */
	private String item;

	/**
	 * cGUID of the EW_SQL row saved with permission p2; tests allocate it to u2 to make it appear.
	 */
	private String purchase;

	@Before
	public void items() {
		item = saveItem("库存不足", ITEM_SQL);
		submit(new AlertSavePlugin(), "f", "cName", "采购未到", "cSystem", "PU", "cPerm", "p2", "cSql", "select iqty 数量 from stock");
		purchase = db.getStringResult("select cGUID from EW_SQL where cPermGUID='p2'", new Object[0]);
		// System properties outlive a test, so resetting to u2 here undoes the admin or nobody
		// that an earlier test left set.
		System.setProperty("host.user.id", "u2");
		System.setProperty("host.user.name", "张三");
	}

	@Test
	public void mySubscriptionsShowPermittedOrSubscribedItems() {
		AbstractForm form = create(new AlertScheduleInfoLoadPlugin(), "alert_user_form");
		List<Map<String, Object>> rows = grid(form, "grid");
		// Only the 库存不足 item is listed; the p2 item is not yet shown to u2.
		assertEquals(1, rows.size());
		assertEquals("库存不足", rows.get(0).get("cName"));
		// No schedule while u2 has nothing allocated; it reads y below once the p2 item is
		// allocated.
		assertEquals(null, form.getWidgetValues().get("schedule"));
		assertEquals("u2", form.getWidgetValues().get("cUserId"));

		// The allocation is made as admin, so its operator shows as 管理员; switching back to u2
		// before the refresh makes the grid u2's.
		System.setProperty("host.user.id", "admin");
		allocate(purchase, "u2", "cAllPerson");
		System.setProperty("host.user.id", "u2");
		form = submit(new AlertUserScheduleFreshPlugin(), "alert_user_form");
		rows = grid(form, "grid");
		// The allocated p2 item now appears as the second row, already checked.
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(1).get("cCheck"));
		assertEquals("管理员", rows.get(1).get("cOpertor"));
		assertEquals("y", form.getWidgetValues().get("schedule"));
	}

	@Test
	public void subscribeReplacesOwnAndKeepsAllocated() {
		System.setProperty("host.user.id", "admin");
		allocate(purchase, "u2", "cAllPerson");
		System.setProperty("host.user.id", "u2");
		subscribe(item, "库存不足");
		// Subscribing twice still leaves two u2 rows below, one own plus the allocated one, so the
		// second call replaced the first.
		subscribe(item, "库存不足");
		List<Map<String, Object>> rows = grid(create(new AlertScheduleInfoLoadPlugin(), "alert_user_form"), "grid");
		assertEquals(2, count("select count(*) from EW_Ordered where cOrderor='u2'"));
		// Row 0 is the own subscription: SMS marked √ and the operator is the user's own name.
		assertEquals("√", rows.get(0).get("cSms"));
		assertEquals("张三", rows.get(0).get("cOpertor"));
		// a row allocated by another user stays as it is when the user saves it again
		submit(new com.meltavan.platform.alert.schedule.AlertUserScheduleSavePlugin(), "alert_user_form", "grid", rows(new Object[] { "cCheck", "1",
				"cGUID", purchase, "cOpertor", "管理员", "cSms", "true" }));
		// Only the allocated row was sent, so u2's own subscription is removed and the allocated
		// one kept.
		assertEquals(1, count("select count(*) from EW_Ordered where cOrderor='u2'"));
		// iPhone of the kept row is still 0, although the submitted row says cSms true.
		assertEquals(0, count("select iPhone from EW_Ordered where cOrderor='u2'"));
	}

	@Test
	public void unsubscribe() {
		System.setProperty("host.user.id", "admin");
		// admin allocates the item to itself, so EW_Ordered holds one row belonging to another
		// user.
		allocate(item, "admin", "cAllPerson");
		String others = db.getStringResult("select cGUID from EW_Ordered", new Object[0]);
		System.setProperty("host.user.id", "u2");
		// cguidstr is a list of quoted GUIDs, each followed by a comma; cancelling another user's
		// row returns 0.
		assertEquals("0", submit(new AlertUserCancelPlugin(), "alert_user_form", "cguidstr", "'" + others + "',").getReturn());
		db.update("delete from EW_Ordered");
		subscribe(item, "库存不足");
		String order = db.getStringResult("select cGUID from EW_Ordered", new Object[0]);
		// u2's own subscription cancels with return 1 and leaves the table empty.
		assertEquals("1", submit(new AlertUserCancelPlugin(), "alert_user_form", "cguidstr", "'" + order + "',").getReturn());
		assertEquals(0, count("select count(*) from EW_Ordered"));
	}

	@Test
	public void mySettingsShowTheUserAndTheParameterGrid() {
		db.update("insert into sms_config values ('cIsModem','1')");
		// cParamFields and cParamValues define the parameter grid, whose column 1 is named
		// cmatname.
		AbstractForm form = create(new AlertUserSetLoadPlugin(), "alert_user_set_form", "cParamFields", "cmatname", "cParamValues", "物品");
		assertEquals("13800000002", form.getWidgetValues().get("cMobile"));
		assertEquals("zs@example.com", form.getWidgetValues().get("c_Email"));
		assertEquals("张三", form.getWidgetValues().get("cPerson"));
		assertEquals("true", form.getWidgetValues().get("isSms"));
		assertEquals("false", form.getWidgetValues().get("isMail"));
		assertEquals("cmatname", form.getBasicWidgets().get("grid").getHeader().getColumns().get(1).getName());
		assertEquals("PT.wid('cSms').setDisabled(false);PT.wid('cEmail').setDisabled(false);", form.getCommands().get(0).toString());
		// The signed-in user becomes nobody, but userId names admin and the form shows admin, so
		// the userId parameter decides whose settings load.
		System.setProperty("host.user.id", "nobody");
		// With admin's mobile and email cleared, both cSms and cEmail come out disabled, although
		// the modem setting is still on.
		db.update("update pl_user set cMobile=null, cEmail=null where cPKID='admin'");
		form = create(new AlertUserSetLoadPlugin(), "alert_user_set_form", "userId", "admin");
		assertEquals("管理员", form.getWidgetValues().get("cPerson"));
		assertEquals("PT.wid('cSms').setDisabled(true);PT.wid('cEmail').setDisabled(true);", form.getCommands().get(0).toString());
	}
}
