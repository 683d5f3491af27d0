/*
 * JUnit tests for allocating alert items, first by item and then by user. The by-item tests cover
 * loading, refreshing and searching items, building the parameter grid, saving for all persons or
 * chosen persons, cancelling, and the paged, filterable person picker. The by-user tests cover the
 * user list, each user's item grid, and saving a user's grid, which replaces that user's
 * subscriptions. The persons helper reads who holds an item through the refer-person plug-in, so
 * assertions check stored state rather than only return values.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meltavan.platform.alert.allocate.AlertAllocateInfoCancelPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoFreshPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoSavePlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoLoadPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoSearchPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoSelectUserFilterPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoSelectUserPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateInfoUpdateReferPersonPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateUserFreshPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateUserLoadPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateUserSavePlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateUserSearchPlugin;
import com.meltavan.platform.alert.allocate.AlertAllocateUserUpdateOrderPlugin;
import com.meltavan.platform.view.AbstractForm;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Allocating items to persons, by item and by user. */
public class AllocateJobsTest extends AlertTestBase {

	/**
	 * Returns the comma-separated ids of the users holding the item, or an empty string when
	 * nobody holds it.
	 */
	private String persons(String item) {
		return (String) submit(new AlertAllocateInfoUpdateReferPersonPlugin(), "alert_admin_allocate_info_form", "cGUID", item)
				.getWidgetValues().get("cPerson");
	}

	@Test
	public void byItemFormListsItemsAndBuildsTheParameterGrid() {
		saveItem("库存不足", ITEM_SQL);
		saveItem("零库存", "select iqty 数量 from stock");
		// The parameter grid's column 1 is named after ITEM_SQL's first column and carries a value
		// fetcher used for lookups.
		AbstractForm form = create(new AlertAllocateInfoLoadPlugin(), "alert_admin_allocate_info_form");
		assertEquals(2, form.getLocalData().get("cInfo").size());
		assertEquals("cmatname", form.getBasicWidgets().get("grid").getHeader().getColumns().get(1).getName());
		assertNotNull(form.getBasicWidgets().get("grid").getHeader().getColumns().get(1).getPersistValueFetcher());
		assertEquals(2, submit(new AlertAllocateInfoFreshPlugin(), "alert_admin_allocate_info_form").getLocalData().get("cInfo").size());
		// The search matches part of the item name, leaving one item of the two.
		List found = submit(new AlertAllocateInfoSearchPlugin(), "alert_admin_allocate_info_form", "cSearch", "零").getLocalData().get("cInfo");
		assertEquals(1, found.size());
	}

	@Test
	public void saveForAllOrChosenPersonsAndCancel() {
		String item = saveItem("库存不足", ITEM_SQL);
		// Saving for two persons returns "true" and writes a single log entry for the whole
		// allocation.
		assertEquals("true", allocate(item, "admin,u2", "cAllPerson").getReturn());
		assertEquals("admin,u2", persons(item));
		assertEquals(1, count("select count(*) from pl_log where cContent='按条目订阅'"));
		// Saving again under a name containing a single quote must store that name intact on the
		// existing subscription.
		submit(new AlertAllocateInfoSavePlugin(), "alert_admin_allocate_info_form", "cInfoId", item, "cPerson", "u2",
				"radio1", "cAllPerson", "cName", "O'Brien的库存", "cPerm", "p1", "cFreq", "1");
		assertEquals("O'Brien的库存", db.getStringResult("select cSqlName from EW_Ordered where cSqlGUID=?", new Object[] { item }));
		allocate(item, "admin,u2", "cAllPerson");
		// cSinglePerson with only u2 leaves u2 as the sole holder, and repeating the same call
		// returns "n".
		allocate(item, "u2", "cSinglePerson");
		assertEquals("u2", persons(item));
		assertEquals("n", allocate(item, "u2", "cSinglePerson").getReturn());
		// Cancelling takes quoted user ids, each followed by a comma; afterwards the item has no
		// holders.
		AbstractForm form = submit(new AlertAllocateInfoCancelPlugin(), "alert_admin_allocate_info_form", "cInfoId", item, "cguidstr", "'u2',");
		assertEquals("1", form.getReturn());
		assertEquals("", persons(item));
	}

	@Test
	public void personPickerPagesAndFilters() {
		String item = saveItem("库存不足", ITEM_SQL);
		allocate(item, "u2", "cAllPerson");
		// Page size 1 with page 2 gives the second user, u2.
		List<Map<String, Object>> rows = grid(create(new AlertAllocateInfoSelectUserPlugin(), "f", "pt_control_pagesize", 1, "pt_control_page", 2), "gride");
		assertEquals(1, rows.size());
		assertEquals("u2", rows.get(0).get("cPKID"));
		// The department filter matches part of the name. With cSqlGUID given, users already
		// holding that item get cCheck as the integer 1.
		rows = grid(submit(new AlertAllocateInfoSelectUserFilterPlugin(), "f", "departName", "仓储", "cSqlGUID", item), "gride");
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).get("cCheck"));
		// With no filter, both users are listed.
		assertEquals(2, grid(submit(new AlertAllocateInfoSelectUserFilterPlugin(), "f"), "gride").size());
	}

	@Test
	public void byUserFormListsUsersAndTheirItems() {
		String item = saveItem("库存不足", ITEM_SQL);
		allocate(item, "u2", "cAllPerson");
		AbstractForm form = create(new AlertAllocateUserLoadPlugin(), "alert_admin_allocate_user_form");
		// Each user entry is shown as user name, employee name and the department in brackets;
		// index 1 is u2.
		assertEquals("张三 张三 (仓储部)", ((Map) form.getLocalData().get("cUser").get(1)).get("name"));
		// The first grid row on load is unchecked, while the same row loaded for u2 below is
		// checked as the integer 1.
		assertEquals(0, grid(form, "grid").get(0).get("cCheck"));
		// The user search also matches the department part of the entry.
		List users = submit(new AlertAllocateUserSearchPlugin(), "f", "cSearch", "仓储").getLocalData().get("cUser");
		assertEquals(1, users.size());
		assertEquals(1, grid(submit(new AlertAllocateUserUpdateOrderPlugin(), "f", "userId", "u2"), "grid").get(0).get("cCheck"));
		assertEquals(1, grid(submit(new AlertAllocateUserFreshPlugin(), "f", "cUserId", "u2"), "grid").get(0).get("cCheck"));
	}

	@Test
	public void byUserSaveReplacesTheUsersSubscriptions() {
		String item = saveItem("库存不足", ITEM_SQL);
		String other = saveItem("全部库存", "select iqty 数量 from stock");
		allocate(item, "u2", "cAllPerson");
		// A row with cCheck 0 removes that item from u2 and a row with cCheck 1 adds the other;
		// the tick in cSms becomes iPhone 1.
		AbstractForm form = submit(new AlertAllocateUserSavePlugin(), "alert_admin_allocate_user_form", "cUserId", "u2", "grid",
				rows(new Object[] { "cCheck", "0", "cGUID", item }, new Object[] { "cCheck", "1", "cGUID", other, "cName", "全部库存", "cSms", "√" }));
		assertEquals("true", form.getReturn());
		Map<String, Object> row = db.queryFirstRow("alert_user.userschedule", new Object[] { "u2" });
		assertEquals(other, row.get("cSqlGUID"));
		assertEquals(1, count("select iPhone from EW_Ordered where cOrderor='u2'"));
		// Only one subscription remains in total, so the save replaced u2's earlier one.
		assertEquals(1, count("select count(*) from EW_Ordered"));
	}
}
