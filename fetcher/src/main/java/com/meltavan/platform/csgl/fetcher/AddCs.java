/*
 * Saves one parameter definition from a submitted form into pt_csgl. doSubmitAction reads the
 * plain fields from the bus and builds widget markup for the chosen csType with one of the built*
 * helpers. It then splices event and validation attributes, plus an optional labelWidth, into that
 * markup and stores the result as the notelabel column. The state value chooses between updating
 * the row keyed by code and inserting a new one. LoadCs parses this same markup back, so any
 * change to its layout has to be matched there.
 */
package com.meltavan.platform.csgl.fetcher;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.Crud;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Eso;
import com.meltavan.platform.util.StringUtil;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

public class AddCs extends SqlPlugin implements SubmitListener {

	public String id;
	private static String formWidth = "700px";
	public String name;

	public void setValue(String name, String value) {
	}



	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String code = bus.getString("code");
		String funcdm = bus.getString("funcdm");
		String p_form = bus.getString("form");
		String actions = bus.getString("actions");
		String uitype = bus.getString("uitype");
		String parentfdm = bus.getString("parentfdm");
		String defValue = bus.getString("defValue");
		String realValue = bus.getString("realValue");
		String isValid = bus.getString("isValid");
		String isShow = bus.getString("isShow");
		String tab = bus.getString("tab");
		Integer tabOrder = bus.getInteger("tabOrder");
		Integer csOrder = bus.getInteger("csOrder");
		String version = bus.getString("version");
		String csType = bus.getString("csType");

		// An unrecognised csType leaves the markup empty. Matching ignores case, so the widget
		// names LoadCs reads back (Int, Password, TrueFalseBox) pick the same branch again.
		String basicWidget = "";
		if (csType.equalsIgnoreCase("edit")) { // 普通输入框
			basicWidget =  builtEdit(bus);
		} else if (csType.equalsIgnoreCase("truefalsebox")) { // 两值选中框
			basicWidget = builtTrueFalseBox(bus);
		} else if (csType.equalsIgnoreCase("combox")) { //下拉框
			basicWidget = builtCombox(bus);
		} else if (csType.equalsIgnoreCase("int")) { // 整数输入框
			basicWidget = builtInt(bus);
		} else if (csType.equalsIgnoreCase("Password")){ // 密码框
			basicWidget = builtPassword(bus);
		}

	    // Both strings go in at offset 6, the end of the six-character '<basic' that opens every
	    // built widget, so they become attributes of that element; the action string is inserted
	    // second at the same offset.
	    String addition = builtAddition(bus);
	    String action = builtAction(bus);

	    // 如果使用了labelWidth属性，则需要将该属性插入到标签中
		String notelabel = StringUtil.insert(StringUtil.insert(basicWidget, 6, " "+addition+" "), 6, " "+action+" ");
		if(bus.getValue("labelWidth")!=null){
			// Only the true/false box already writes an attr list. Here the width goes right after
			// its opening quote, since i+6 skips attr=\", so labelWidth 80 gives
			// attr=\"labelWidth:80px;truevalue:...\". Otherwise a new attr attribute is added.
			int i = notelabel.indexOf("attr=\"");
			if(i>0){
				notelabel = StringUtil.insert(notelabel, i+6, "labelWidth:"+bus.getValue("labelWidth") +"px;");
			}else{
				notelabel = StringUtil.insert(notelabel, 6, " attr=\""+"labelWidth:"+bus.getValue("labelWidth") +"px;\"");
			}

		}


		// Columns and values are paired by position, so both lists must keep the same 15 entries
		// in the same order.
		String param = "code,notelabel,funcdm,parentfdm,defvalue,realvalue,uitype,isvalid,isshow,tab,TabOrd,CsOrd,form,actions,cVersion";
		Object[] paramArr={code,notelabel ,funcdm,parentfdm,defValue,realValue,uitype,isValid,isShow,tab,tabOrder,csOrder,p_form,actions,version};

		// Only 'edit' and 'new' write anything. The update leaves code out of the assigned columns
		// and uses it as the row key.
		String state = bus.getString("state");
		if(state.equalsIgnoreCase("edit")){
			String updateParam="notelabel,funcdm,parentfdm,defvalue,realvalue,uitype,isvalid,isshow,tab,TabOrd,CsOrd,form,actions,cVersion";
			Object[] updateParamArr={notelabel ,funcdm,parentfdm,defValue,realValue,uitype,isValid,isShow,tab,tabOrder,csOrder,p_form,actions,version};
			Crud crud = new Crud("pt_csgl");
			crud.define(updateParam, updateParamArr);
			crud.defineCondition("code", new Object[]{code});
			Eso updateEso = crud.getUpdateEso();
			DbSvr.getDbService(null).execute(updateEso);
		}else if (state.equalsIgnoreCase("new")){
			getDbService().insertRow("pt_csgl", param, paramArr);
		}

	}

	/**
	 * Builds an element that is not self-closing and holds a static value list. Each map in
	 * grid_combox needs name and value entries and becomes <value name="...">...</value>. There is
	 * no widget attribute; LoadCs spots a combo box by the fetcher class name.
	 */
	private String builtCombox(DataMsgBus bus) {
		String code = bus.getString("code");
		String label = bus.getString("label");
		StringBuffer notelabel = new StringBuffer("<basic name=\""+code+"\" label=\""+label+"\">");
		notelabel.append("<valueFetcher type=\"com.meltavan.platform.view.basicWidget.fetcher.StaticFetcher\">");
		List<Map> l = (List) bus.getValue("grid_combox");
		for (Map m : l ){
			String name = m.get("name").toString();
			String value = m.get("value").toString();
			notelabel.append("<value name=\""+name+"\">");
			notelabel.append(value+"</value>");
		}
		notelabel.append("</valueFetcher>");

		notelabel.append("</basic>");
		return notelabel.toString();
	}

	/**
	 * Adds an event attribute, each with a leading space, only for the handler keys the bus holds,
	 * so the result is empty when none are set.
	 */
	private String builtAction(DataMsgBus bus) {
		StringBuffer action = new StringBuffer("");
	    if(bus.getValue("onchange")!=null){
	    	action.append(" onchange=\""+bus.getString("onchange")+"\"");
	    }
	    if(bus.getValue("onfocus")!=null){
	    	action.append(" onfocus=\""+bus.getString("onfocus")+"\"");
	    }
	    if(bus.getValue("onblur")!=null){
	    	action.append(" onblur=\""+bus.getString("onblur")+"\"");
	    }

	    if(bus.getValue("onclick")!=null){
	    	action.append(" onclick=\""+bus.getString("onclick")+"\"");
	    }

	    if(bus.getValue("onkeydown")!=null){
	    	action.append(" onkeydown=\""+bus.getString("onkeydown")+"\"");
	    }

	    if(bus.getValue("onkeyup")!=null){
	    	action.append(" onkeyup=\""+bus.getString("onkeyup")+"\"");
	    }

		return action.toString();
	}

	/**
	 * require is written only as require="true", when the bus value equals true ignoring case; the
	 * other three are copied whenever present.
	 */
	private String builtAddition(DataMsgBus bus) {
		StringBuffer addition = new StringBuffer("");

		if(bus.getValue("validator")!=null){
			addition.append(" validator=\""+bus.getString("validator")+"\"");
		}
		if(bus.getValue("require")!=null && bus.getString("require").equalsIgnoreCase("true")){
			addition.append(" require=\"true\"");
		}
	    if(bus.getValue("width")!=null){
	    	addition.append(" width=\""+bus.getString("width")+"\"");
	    }
	    if(bus.getValue("maxlength")!=null){
	    	addition.append(" maxlength=\""+bus.getString("maxlength")+"\"");
	    }
		return addition.toString();
	}

	/**
	 * A plain input has no widget attribute; LoadCs reads that absence, with no static fetcher, as
	 * edit.
	 */
	private String builtEdit(DataMsgBus bus){
		String code = bus.getString("code");
		String label = bus.getString("label");
		StringBuffer edit = new StringBuffer("<basic name=\""+code+"\" label=\""+label+"\"/>");
		return edit.toString();
	}

	private String builtInt(DataMsgBus bus) {
		String code = bus.getString("code");
		String label = bus.getString("label");
		StringBuffer inputInt = new StringBuffer("<basic name=\""+code+"\" label=\""+label+"\" widget=\"Int\"/>");
		return inputInt.toString();
	}

	private String builtPassword(DataMsgBus bus) {
		String code = bus.getString("code");
		String label = bus.getString("label");
		StringBuffer inputPwd = new StringBuffer("<basic name=\""+code+"\" label=\""+label+"\" widget=\"Password\"/>");
		return inputPwd.toString();
	}

	/**
	 * Each attr entry ends with ';' because LoadCs reads an entry up to the next semicolon.
	 */
	private String builtTrueFalseBox(DataMsgBus bus) {
		String code = bus.getString("code");
		String label = bus.getString("label");
		String trueValue = bus.getString("trueValue");
		String falseValue = bus.getString("falseValue");

		StringBuffer inputTfb = new StringBuffer("<basic name=\""+code+"\" label=\""+label+"\" widget=\"TrueFalseBox\"");
		inputTfb.append(" attr=\"truevalue:"+trueValue+";falsevalue:"+falseValue+";\"");
		inputTfb.append("/>");
		return inputTfb.toString();
	}

}
