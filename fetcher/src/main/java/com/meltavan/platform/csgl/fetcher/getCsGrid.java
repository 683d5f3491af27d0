/*
 * Lists the parameters of one menu for a grid. It loads the pt_csgl rows whose parentfdm equals
 * the bus value, ordered by tab order and then by parameter order. Each row is reduced to code,
 * tab, orders, version and a display name taken from the label attribute of its notelabel markup.
 * The resulting list is written to widget s.
 */
package com.meltavan.platform.csgl.fetcher;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class getCsGrid extends SqlPlugin implements SubmitListener {

	public String id;
	private static String formWidth = "700px";
	public String name;

	public void setValue(String name, String value) {
	}



	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		Object menuCode = bus.getValue("value");
		String sql = "select code,tab,notelabel,tabord,csord,cversion from pt_csgl where parentfdm=? order by tabord asc,csord asc";
		List<Map> result = getDbService().getListResult(sql, new Object[]{menuCode});
		List<Map> rows = new ArrayList<Map>();
		for (Map m : result){
			Map map = new HashMap<String, String>();
			map.put("code", m.get("code"));
			map.put("tab", m.get("tab"));
			StringBuffer name = new StringBuffer("");
			String notelabel = m.get("notelabel").toString();
			int n = notelabel.indexOf("label=\"");

			// The scan starts 7 characters past the match, the length of label=", and copies up to
			// the closing quote. When no label exists, n is -1, so the loop never runs and the
			// name stays empty.
			for (int i = n+7; n>=0 && i<notelabel.length() && notelabel.charAt(i)!='\"';i++){
				name.append(notelabel.charAt(i));
			}
			map.put("name", name.toString());
			map.put("tabord", m.get("tabord"));
			map.put("csord", m.get("csord"));
			map.put("cversion", m.get("cversion"));
			rows.add(map);
		}
		form.updateWidgetValue("s", rows);

	}

}
