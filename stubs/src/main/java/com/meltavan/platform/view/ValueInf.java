package com.meltavan.platform.view;

/**
 * Stand-in for the platform: a part that takes its settings as name and value.
 */
public interface ValueInf {

	void setValue(String name, String value);
}
