package com.meltavan.platform.view.basicWidget.tree;

import com.meltavan.platform.view.DataMsgBus;

import java.util.List;

/**
 * Stand-in for the platform: gives the tree widget the nodes under a path.
 */
public abstract class AbstractTreeFetcher {

	protected abstract List<Node> getSubNode(DataMsgBus bus, String path);

	/** What the tree widget calls when a node opens. */
	public List<Node> getNodes(DataMsgBus bus, String path) {
		return getSubNode(bus, path);
	}
}
