package com.meltavan.platform.view.basicWidget.tree;

import java.util.Arrays;

/**
 * Stand-in for the platform: a tree node.
 */
public class Node {

	private final String id;

	private final String name;

	private final String type;

	private final boolean leaf;

	private final String[] data;

	public Node(String id, String name, String type, boolean leaf, String[] data) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.leaf = leaf;
		this.data = data;
	}

	@Override
	public String toString() {
		return id + " " + name + " " + type + (leaf ? " leaf " : " ") + Arrays.toString(data);
	}
}
