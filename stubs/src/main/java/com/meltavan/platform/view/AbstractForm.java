package com.meltavan.platform.view;

import com.meltavan.platform.view.basicWidget.grid.Grid;
import com.meltavan.platform.view.command.JsCommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform: a form as the plug-ins see it. It keeps what they set, in order, for
 * the host to show.
 */
public abstract class AbstractForm {

	private final String id;

	private final Map<String, Object> widgetValues = new LinkedHashMap<String, Object>();

	private final Map<String, List> localData = new LinkedHashMap<String, List>();

	private final Map<String, Grid> basicWidgets = new LinkedHashMap<String, Grid>();

	private final List<JsCommand> commands = new ArrayList<JsCommand>();

	private String returnValue;

	protected AbstractForm(String id) {
		this.id = id;
	}

	/** Submits another form of the platform; the stand-in has no forms of its own to submit. */
	public static void doFormSubmit(String formId, DataMsgBus bus) {
		System.out.println("form submitted: " + formId);
	}

	public String getId() {
		return id;
	}

	public void updateWidgetValue(String name, Object value) {
		widgetValues.put(name, value);
	}

	public void updateWidgetValue(String name, Object value, DataMsgBus bus) {
		widgetValues.put(name, value);
	}

	public void updateWidgetLocalData(String name, List data) {
		localData.put(name, data);
	}

	/** Replaces a widget; rows already on the bus under its name become its value. */
	public void updateBasicWidget(String name, Grid grid, DataMsgBus bus) {
		basicWidgets.put(name, grid);
		if (bus.getValue(name) != null) {
			widgetValues.put(name, bus.getValue(name));
		}
	}

	public void sendCommand(JsCommand command) {
		commands.add(command);
	}

	public void setReturn(String value) {
		returnValue = value;
	}

	public Map<String, Object> getWidgetValues() {
		return widgetValues;
	}

	public Map<String, List> getLocalData() {
		return localData;
	}

	public Map<String, Grid> getBasicWidgets() {
		return basicWidgets;
	}

	public List<JsCommand> getCommands() {
		return commands;
	}

	public String getReturn() {
		return returnValue;
	}
}
