/*
 * Fills the parameter editing form from one stored pt_csgl row. doSubmitAction finds the row by
 * csCode and copies its plain columns into widgets. The private helpers then parse the notelabel
 * markup written by AddCs back into the separate label, event, validation, type, attr and
 * combo-list fields. The parsing is plain substring search, so it depends on the exact attribute
 * spelling and quoting that AddCs produces.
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

public class LoadCs extends SqlPlugin implements SubmitListener {

	public String id;
	private static String formWidth = "700px";
	public String name;

	public void setValue(String name, String value) {
	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String csCode = bus.getString("csCode");
		String sql = "select code,notelabel,parentfdm,funcdm,defvalue,realvalue,isvalid,isshow,tab,uitype,TabOrd,CsOrd,form,actions,cVersion from pt_csgl where code=?";
		List<Map> l = getDbService().getListResult(sql, new Object[]{csCode});
		// At least one row must match, since an empty result makes get(0) throw. Map keys follow
		// the spelling in the select list, such as TabOrd and cVersion.
		Map m = l.get(0);
		form.updateWidgetValue("code", m.get("code"));
		form.updateWidgetValue("parentfdm", m.get("parentfdm"));
		form.updateWidgetValue("funcdm", m.get("funcdm"));
		form.updateWidgetValue("defValue", m.get("defvalue"));
		form.updateWidgetValue("realValue", m.get("realvalue"));
		form.updateWidgetValue("isValid", m.get("isvalid"));
		form.updateWidgetValue("isShow", m.get("isshow"));
		form.updateWidgetValue("tab", m.get("tab"));
		form.updateWidgetValue("uitype", m.get("uitype"));
		form.updateWidgetValue("tabOrder", m.get("TabOrd"));
		form.updateWidgetValue("csOrder", m.get("CsOrd"));
		form.updateWidgetValue("form", m.get("form"));
		form.updateWidgetValue("actions", m.get("actions"));
		form.updateWidgetValue("version", m.get("cVersion"));
		builtAddition(form,m.get("notelabel").toString());

	}

	private void builtAddition(AbstractForm form, String notelabel) {

		   // Each lookup takes the first occurrence of its attribute anywhere in the markup.
		   // Absent attributes come back null, except csType, which getCsInfo always resolves.
		   form.updateWidgetValue("label", getCsInfo(notelabel,"label=\"","\""));
		   form.updateWidgetValue("onchange", getCsInfo(notelabel,"onchange=\"","\""));
		   form.updateWidgetValue("onfocus", getCsInfo(notelabel,"onfocus=\"","\""));
		   form.updateWidgetValue("onblur", getCsInfo(notelabel,"onblur=\"","\""));
		   form.updateWidgetValue("onclick", getCsInfo(notelabel,"onclick=\"","\""));
		   form.updateWidgetValue("onkeydown", getCsInfo(notelabel,"onkeydown=\"","\""));
		   form.updateWidgetValue("onkeyup", getCsInfo(notelabel,"onkeyup=\"","\""));
		   form.updateWidgetValue("csType", getCsInfo(notelabel,"widget=\"","\""));
		   form.updateWidgetValue("maxlength", getCsInfo(notelabel,"maxlength=\"","\""));
		   form.updateWidgetValue("width", getCsInfo(notelabel,"width=\"","\""));
		   form.updateWidgetValue("validator", getCsInfo(notelabel,"validator=\"","\""));
		   form.updateWidgetValue("require", getCsInfo(notelabel,"require=\"","\""));

		   form.updateWidgetValue("trueValue", getAttrInfo(notelabel,"truevalue:"));
		   form.updateWidgetValue("falseValue", getAttrInfo(notelabel,"falsevalue:"));
		   // AddCs stores labelWidth with "px" after it; the form takes the number alone
		   String labelWidth = getAttrInfo(notelabel,"labelWidth:");
		   form.updateWidgetValue("labelWidth", labelWidth == null ? null : labelWidth.replace("px", ""));
		   form.updateWidgetValue("grid_combox", getGrid(notelabel));


	}

	/**
	 * Cutting just past the fetcher class name skips the <valueFetcher opening tag, whose prefix
	 * would also match consGrid's <value search. When the class name is absent, the list stays
	 * empty.
	 */
	private List<Map> getGrid(String notelabel) {
		List<Map> grid_combox = new ArrayList<Map>();
		String startFlag = "com.meltavan.platform.view.basicWidget.fetcher.StaticFetcher";
		if(notelabel.indexOf(startFlag)>=0){
			String combox = notelabel.substring(notelabel.indexOf(startFlag)+startFlag.length());
			grid_combox = consGrid(grid_combox,combox);
		}


		return grid_combox;
	}

	/**
	 * Takes the first <value name="N">V</value>, stores it as a map with name and value, and
	 * recurses on the text after its closing tag until no <value is left. For example, <value
	 * name="a">1</value><value name="b">2</value> yields [{name=a,value=1},{name=b,value=2}].
	 */
	private List<Map> consGrid(List<Map> grid_combox, String subString) {
		String startFlag = "<value";
		String endFlag = "</value>";
		String flag = "name=\"";
		if(subString.indexOf(startFlag)>=0){
			String s = subString.substring(subString.indexOf(startFlag)+startFlag.length());
			String s2 = s.substring(s.indexOf(flag)+flag.length());
			String name = s2.substring(0, s2.indexOf("\""));
			int m = s2.indexOf(">");
			int n = s2.indexOf(endFlag);
			String value = s2.substring(m+1, n);
			Map map = new HashMap<String, String>();
			map.put("value", value);
			map.put("name", name);
			grid_combox.add(map);
			String sub = s2.substring(n+endFlag.length());
			consGrid(grid_combox, sub);
		}
		return grid_combox;
	}

	/**
	 * Returns the text after startFlag up to the next ';', or up to the next quote if no ';'
	 * follows; returns null when the key is missing. For example,
	 * attr="labelWidth:80px;truevalue:Y;falsevalue:N;" gives 80px for labelWidth: and N for
	 * falsevalue:.
	 */
	private String getAttrInfo(String notelabel, String startFlag) {
		int startFlagLength = startFlag.length();
		if(notelabel.indexOf(startFlag)>=0){
			String s = notelabel.substring(notelabel.indexOf(startFlag)+startFlagLength);
			int i = s.indexOf(";");
			String data = "";
			if (i>=0){
				data = s.substring(0,i);
			}else{
				data = s.substring(0,s.indexOf("\""));
			}


			return data;
		}
		return null;
	}

	/**
	 * Returns the text between the first flag and the next endFlag, so widget="Int" gives Int. A
	 * missing widget attribute becomes combox when the static fetcher appears and edit otherwise,
	 * which matches how AddCs builds those two types. Any other missing flag gives null.
	 */
	private String getCsInfo(String notelabel, String flag, String endFlag) {
		int flagLength = flag.length();
		String cs = "";
		if(notelabel.indexOf(flag)>=0){
			cs = notelabel.substring(notelabel.indexOf(flag)+flagLength);
			cs = cs.substring(0, cs.indexOf(endFlag));
		}else if(flag.equalsIgnoreCase("widget=\"")){
			if (notelabel.indexOf("com.meltavan.platform.view.basicWidget.fetcher.StaticFetcher")>=0){
				cs = "combox";
			}else{
				cs = "edit";
			}
		}else{
			return null;
		}

		return cs;
	}


}
