/*
 * Runs the parameter-management plug-ins directly against the database. Each call packs name/value
 * pairs into a DataMsgBus, runs the plug-in's submit action on a fresh form and reads back the
 * widget values it set. Before each test pt_csgl is emptied and pl_menu gets a small tree: root
 * holds m1 and m2, and m1 holds m11. Parameters are saved through AddCs with state new or edit,
 * read through LoadCs, listed through getCsGrid and removed through DelCs, and CsglTreeFetcher
 * gives the menu tree.
 */
package com.meltavan.platform.csgl.fetcher;

import static org.junit.Assert.assertEquals;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The parameter settings, through the plug-ins as the host calls them. */
public class FetcherJobsTest {

	private final DbSvr db = DbSvr.getDbService(null);

	@Before
	public void menus() {
		db.update("delete from pl_menu");
		db.update("delete from pt_csgl");
		db.update("insert into pl_menu values ('root','','系统'),('m1','root','采购参数'),('m2','root','库存参数'),('m11','m1','采购子项')");
	}

	private static AbstractForm submit(SubmitListener plugin, Object... pairs) {
		DataMsgBus bus = new DataMsgBus();
		// pairs alternate name and value, so an odd count fails with an index error at the last
		// name.
		for (int i = 0; i < pairs.length; i += 2) {
			bus.send(pairs[i].toString(), pairs[i + 1]);
		}
		AbstractForm form = new AbstractForm("csgl_form") {
		};
		plugin.doSubmitAction(form, bus);
		return form;
	}

	private static Map<String, Object> load(String code) {
		// LoadCs takes the parameter code as csCode and answers with one widget value per field.
		return submit(new LoadCs(), "csCode", code).getWidgetValues();
	}

	/** Saves a loaded parameter back with state=edit and exactly the values that the load gave. */
	private void assertSavesBackUnchanged(String code) {
		// The row is compared as text, so every column must match after the save, including
		// notelabel, which is built from the fields.
		String row = "" + db.getListResult("select * from pt_csgl where code=?", new Object[] { code });
		List<Object> pairs = new ArrayList<Object>(List.of("state", "edit"));
		// Values go back as text, as a submitted form would send them; null stays null and lists
		// such as grid_combox pass unchanged.
		load(code).forEach((name, value) -> pairs.addAll(Arrays.asList(name, value == null || value instanceof List ? value : value.toString())));
		submit(new AddCs(), pairs.toArray());
		assertEquals(row, "" + db.getListResult("select * from pt_csgl where code=?", new Object[] { code }));
	}

	@Test
	public void treeGivesFoldersAndFiles() {
		// m1 is a folder because it has the child m11, and m2 a file leaf because it has none; m11
		// is not listed because only the children of root are asked for.
		assertEquals("[m1 采购参数 folder [m1, 采购参数], m2 库存参数 file leaf [m2, 库存参数]]",
				new CsglTreeFetcher().getNodes(new DataMsgBus(), "root").toString());
	}

	@Test
	public void addedParametersLoadBackAndListInOrder() {
		submit(new AddCs(), "state", "new", "code", "PU_DAYS", "funcdm", "PU", "parentfdm", "m1", "csType", "int", "label", "提前天数", "tabOrder", "1",
				"csOrder", "2", "defValue", "3", "realValue", "5", "isValid", "1", "isShow", "1", "tab", "常规", "width", "80", "maxlength", "3",
				"onchange", "check()", "validator", "num", "require", "true", "labelWidth", "100", "version", "1");
		String notelabel = db.getStringResult("select notelabel from pt_csgl where code='PU_DAYS'", new Object[0]);
		// notelabel is an XML basic tag built from the submitted fields, with csType int turned
		// into widget Int.
		assertEquals("<basic attr=\"labelWidth:100px;\"  onchange=\"check()\"   validator=\"num\" require=\"true\" width=\"80\" maxlength=\"3\"  name=\"PU_DAYS\" "
				+ "label=\"提前天数\" widget=\"Int\"/>", notelabel);
		assertSavesBackUnchanged("PU_DAYS");
		Map<String, Object> days = load("PU_DAYS");
		// The load returns every field as text, with csType as the stored widget name Int rather
		// than the submitted int.
		assertEquals("[PU_DAYS, m1, PU, 3, 5, 1, 1, 常规, 1, 2, 1, 提前天数, check(), Int, 3, 80, 100, num, true]", "" + Arrays.asList(days.get("code"),
				days.get("parentfdm"), days.get("funcdm"), days.get("defValue"), days.get("realValue"), days.get("isValid"), days.get("isShow"),
				days.get("tab"), days.get("tabOrder"), days.get("csOrder"), days.get("version"), days.get("label"), days.get("onchange"),
				days.get("csType"), days.get("maxlength"), days.get("width"), days.get("labelWidth"), days.get("validator"), days.get("require")));

		List<Map<String, Object>> combox = new ArrayList<Map<String, Object>>();
		combox.add(new HashMap<String, Object>(Map.of("name", "1", "value", "自动")));
		combox.add(new HashMap<String, Object>(Map.of("name", "2", "value", "手动")));
		submit(new AddCs(), "state", "new", "code", "PU_MODE", "parentfdm", "m1", "csType", "combox", "label", "模式", "tabOrder", "1", "csOrder", "1",
				"grid_combox", combox);
		Map<String, Object> mode = load("PU_MODE");
		assertEquals("combox", mode.get("csType"));
		// Combox options come back as the same name/value rows that were saved.
		assertEquals(combox, mode.get("grid_combox"));

		submit(new AddCs(), "state", "new", "code", "PU_ON", "parentfdm", "m1", "csType", "truefalsebox", "label", "启用", "trueValue", "Y",
				"falseValue", "N", "labelWidth", "120", "tabOrder", "2", "csOrder", "1");
		assertSavesBackUnchanged("PU_ON");
		Map<String, Object> on = load("PU_ON");
		// truefalsebox is stored and loaded as TrueFalseBox, keeping its true and false values.
		assertEquals("[TrueFalseBox, Y, N, 120]", "" + Arrays.asList(on.get("csType"), on.get("trueValue"), on.get("falseValue"), on.get("labelWidth")));

		submit(new AddCs(), "state", "new", "code", "PU_NOTE", "parentfdm", "m2", "csType", "edit", "label", "备注", "tabOrder", "1", "csOrder", "1");
		assertEquals("edit", load("PU_NOTE").get("csType"));
		submit(new AddCs(), "state", "new", "code", "PU_BLANK", "parentfdm", "m1", "csType", "edit", "label", "", "tabOrder", "3", "csOrder", "1");

		List<Map<String, Object>> grid = (List<Map<String, Object>>) submit(new getCsGrid(), "value", "m1").getWidgetValues().get("s");
		// Order follows tabOrder then csOrder: PU_MODE (1,1), PU_DAYS (1,2), PU_ON (2,1), PU_BLANK
		// (3,1). PU_NOTE belongs to m2 and is left out, and the empty label leaves a trailing
		// space.
		assertEquals("[PU_MODE 模式, PU_DAYS 提前天数, PU_ON 启用, PU_BLANK ]", grid.stream().map(m -> m.get("code") + " " + m.get("name")).toList().toString());
	}

	@Test
	public void editChangesAndDeleteRemovesOne() {
		submit(new AddCs(), "state", "new", "code", "PU_KEY", "parentfdm", "m1", "csType", "edit", "label", "密钥", "tabOrder", "1", "csOrder", "1");
		// An edit with the same code overwrites the existing row's type, label, parent menu and
		// tab order.
		submit(new AddCs(), "state", "edit", "code", "PU_KEY", "parentfdm", "m2", "csType", "Password", "label", "口令", "tabOrder", "3", "csOrder", "1");
		Map<String, Object> key = load("PU_KEY");
		assertEquals("[Password, 口令, m2, 3]", "" + Arrays.asList(key.get("csType"), key.get("label"), key.get("parentfdm"), key.get("tabOrder")));
		submit(new DelCs(), "csCode", "PU_KEY");
		// PU_KEY was the only row, since @Before emptied the table, so none remain.
		assertEquals(0, db.getListResult("select code from pt_csgl", new Object[0]).size());
	}
}
