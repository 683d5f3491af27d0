package com.meltavan.platform.view.basicWidget.grid;

import com.meltavan.platform.view.basicWidget.fetcher.GridReferGetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform: a grid column; it keeps the refer getter that fills rows from a code.
 */
public class Column {

	private final String name;

	private final String caption;

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	private GridReferGetter referGetter;

	public Column(String name, String caption) {
		this.name = name;
		this.caption = caption;
	}

	public String getName() {
		return name;
	}

	public GridReferGetter getPersistValueFetcher() {
		return referGetter;
	}

	public void setPersistValueFetcher(String formId, GridReferGetter referGetter) {
		this.referGetter = referGetter;
	}

	public void setType(String type) {
		attributes.put("type", type);
	}

	public void setWidth(String width) {
		attributes.put("width", width);
	}

	public void setAlign(String align) {
		attributes.put("align", align);
	}

	public void setHidden(String hidden) {
		attributes.put("hidden", hidden);
	}

	public void setAttr(String attr) {
		attributes.put("attr", attr);
	}

	@Override
	public String toString() {
		return name + " \"" + caption + "\" " + attributes + (referGetter == null ? "" : " refer");
	}
}
