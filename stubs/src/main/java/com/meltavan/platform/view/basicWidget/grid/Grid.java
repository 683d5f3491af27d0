package com.meltavan.platform.view.basicWidget.grid;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform: a grid widget; it keeps its settings and its header to be shown.
 */
public class Grid {

	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	private String name;

	private Header header;

	private Event event;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setFormid(String formid) {
		attributes.put("formid", formid);
	}

	public void setWidth(String width) {
		attributes.put("width", width);
	}

	public void setHeight(String height) {
		attributes.put("height", height);
	}

	public void setAlign(String align) {
		attributes.put("align", align);
	}

	public void hasPage(boolean page) {
		attributes.put("page", page);
	}

	public void setTopSpaceWidth(String width) {
		attributes.put("topSpaceWidth", width);
	}

	public void setLeftSpaceWidth(String width) {
		attributes.put("leftSpaceWidth", width);
	}

	public void setSubmitall(String submitall) {
		attributes.put("submitall", submitall);
	}

	public void setBlankCount(int count) {
		attributes.put("blankCount", count);
	}

	public void setSequencenum(String sequencenum) {
		attributes.put("sequencenum", sequencenum);
	}

	public void setPageAction(String action) {
		attributes.put("pageAction", action);
	}

	public void setCanBeReset(boolean canBeReset) {
		attributes.put("canBeReset", canBeReset);
	}

	@Override
	public String toString() {
		return "grid " + name + " " + attributes + (event == null ? "" : " " + event) + "\n" + header;
	}
}
