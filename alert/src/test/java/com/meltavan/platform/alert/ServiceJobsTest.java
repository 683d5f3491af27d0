/*
 * JUnit tests for the notice service, the home-page warning panel, the material refer in the
 * settings grid, and the static helpers of AlertManageSet and AlertUtil. Each test calls the class
 * directly with plain arguments or a parameter map rather than through a form, except the refer
 * test, which takes the fetcher from a loaded settings form. Several static helpers are called
 * with a null database argument and still work on the seeded data.
 */
package com.meltavan.platform.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.manage.AlertService;
import com.meltavan.platform.alert.manage.PanelWarning;
import com.meltavan.platform.alert.schedule.AlertUserSetLoadPlugin;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.view.basicWidget.fetcher.GridReferGetter;
import com.meltavan.platform.view.basicWidget.grid.GridCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The notice service, the home panel, the grid refer and AlertManageSet's other calls. */
public class ServiceJobsTest extends AlertTestBase {

	@Test
	public void serviceWritesOneOrTwoNoticesAndNoneWithoutReceiver() {
		// The map form of doService reads the database, title, content, URL, receiver and a flag
		// from the map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("db", db);
		map.put("cTitle", "审批");
		map.put("cContent", "请审批单据");
		map.put("cUrl", "pt/canvas?formid=x");
		map.put("cToUserId", "u2");
		map.put("flag", "true");
		// With flag "true", it returns 1 and writes two notices, one of type 1 and one of type 2.
		assertEquals(1, new AlertService().doService(map));
		// The regex reduces each row's map text to its number, so the list reads [1, 2].
		assertEquals("[1, 2]", db.getListResult("select iNoticeType from PT_Notice where cReceiverId='u2' and cTitle='审批' and cUrl='pt/canvas?formid=x' "
				+ "order by iNoticeType", new Object[0]).toString().replaceAll("\\{iNoticeType=(\\d)\\}", "$1"));
		// With the flag false, only the type 2 notice is written.
		new AlertService().doService(db, "通知", "内容", "", "u2", false);
		assertEquals(1, count("select count(*) from PT_Notice where cTitle='通知' and iNoticeType=2"));
		// An empty receiver or an empty title writes nothing, so the total stays at three.
		new AlertService().doService(db, "通知", "内容", "", "", true);
		new AlertService().doService(db, "", "内容", "", "u2", true);
		assertEquals(3, count("select count(*) from PT_Notice"));
	}

	@Test
	public void panelListsTheUsersNoticesAndEndsOne() {
		// The login date property is the reference for the relative time labels: same day,
		// previous day, or a count of days before.
		System.setProperty("host.login.date", "2026-12-17");
		db.update("insert into PT_Notice(cGUID,iNoticeType,cTitle,dCreateDate,cReceiverId) values ('n1',1,'A','2026-12-17 09:30:00.0','admin'),"
				+ "('n2',2,'B','2026-12-16 18:00:00.0','admin'),('n3',2,'C','2026-12-10 08:00:00.0','admin'),('n4',2,'D','2026-12-17 10:00:00','u2')");
		PanelWarning panel = new PanelWarning();
		// Only admin's notices are listed, newest first; u2's notice is left out.
		List<Map<String, Object>> rows = panel.getListData("admin");
		assertEquals(3, rows.size());
		assertEquals("今天 09:30", rows.get(0).get("createDate"));
		assertEquals("昨天 18:00", rows.get(1).get("createDate"));
		assertEquals("7天前", rows.get(2).get("createDate"));
		Map<String, String> param = new HashMap<String, String>();
		param.put("_func", "delete");
		param.put("keyId", "n1");
		// The delete function sets the notice's end date to the login date, which drops it from
		// the list; an unknown key returns false.
		assertEquals(true, panel.updateData("admin", param));
		assertEquals(2, panel.getListData("admin").size());
		assertEquals("2026-12-17", db.getStringResult("select dEndDate from PT_Notice where cGUID='n1'", new Object[0]));
		param.put("keyId", "none");
		assertEquals(false, panel.updateData("admin", param));
		System.clearProperty("host.login.date");
	}

	@Test
	public void referFillsTheRowFromACodeOrClearsIt() {
		GridReferGetter refer = create(new AlertUserSetLoadPlugin(), "alert_user_set_form", "cParamFields", "cmatname", "cParamValues", "物品")
				.getBasicWidgets().get("grid").getHeader().getColumns().get(1).getPersistValueFetcher();
		// A known material code fills both the name cell and the key cell of the given row.
		String script = refer.getReferContent(new GridCommand("grid"), bus("rowid", "r1", "code", "M002"));
		assertTrue(script, script.contains("setCellValue('r1','cmatname','螺母');") && script.contains("setCellValue('r1','cmatguid','m2');"));
		// An unknown code clears the name cell and fills in no material name.
		script = refer.getReferContent(new GridCommand("grid"), bus("rowid", "r1", "code", "X9"));
		assertTrue(script, script.contains("setCellValue('r1','cmatname','');") && !script.contains("螺"));
		// The autocomplete SQL takes at most ten materials, showing the code and the name followed
		// by the spec.
		assertTrue(refer.getAcSql(bus()).startsWith("select top 10 cMatCode cCode,cMatName+'  '+isnull(cSpec,'') as cName from cm_material"));
	}

	@Test
	public void sendCountAndSendTimeBookkeeping() {
		// Inserting a send count works with a null database argument and returns the count of rows
		// written; the update then replaces the sent value.
		assertEquals(1, AlertManageSet.insertEwSendCount(null, "k1", "螺丝,3", "2026-12-17 10:00:00", "1", "", ""));
		assertEquals(1, AlertManageSet.updateEW_SendCount(db, "k1", "螺母,5"));
		assertEquals("螺母,5", db.getStringResult("select cSendValue from EW_SendCount where cGUID='k1'", new Object[0]));
		String item = saveItem("库存不足", ITEM_SQL);
		subscribe(item, "库存不足");
		String order = db.getStringResult("select cGUID from EW_Ordered", new Object[0]);
		// The last argument is stored as the sending time for one way of the subscription.
		assertEquals(1, AlertManageSet.updateEwOrderSendTime(null, order, "2026-12-17 09:00:00", "2026-12-17 09:01:00"));
		assertEquals("2026-12-17 09:01:00", db.getStringResult("select dSendDate_meltavan from EW_Ordered", new Object[0]));
		assertEquals("库存查询", AlertManageSet.getPermName(null, "p1"));
		// Both seeded users are offered for allocation.
		assertEquals(2, AlertManageSet.getAllocatUser(null).size());
		// Each comma-separated part is quoted and any single quote inside is doubled, so a,b'c
		// becomes ('a','b''c').
		assertEquals("('a','b''c')", AlertManageSet.getSepstr("a,b'c"));
	}

	@Test
	public void utilRules() {
		// A gap of 47 hours gives 1, so part days are dropped.
		assertEquals(1, AlertUtil.getTimeDiffDay("2026-12-17 23:00:00", "2026-12-16 00:00:00"));
		// A tick mark, even with spaces around it, gives "1", while the text "1" gives "0".
		assertEquals("1", AlertUtil.cSelect(" √ "));
		assertEquals("0", AlertUtil.cSelect("1"));
		// The word NULL with spaces around it is treated as empty.
		assertEquals("", AlertUtil.IsNull(" NULL "));
		// The length counts these characters in units: a limit of 1 still returns one character,
		// and a limit of 5 returns two.
		assertEquals("中", AlertUtil.substring("中文", 1));
		assertEquals("库存", AlertUtil.substring("库存不足", 5));
		// An empty user id gives null.
		assertNull(AlertManageSet.getUserInfo(null, ""));
	}
}
