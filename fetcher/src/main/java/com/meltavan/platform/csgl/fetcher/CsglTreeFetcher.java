/*
 * Gives a tree the children of one pl_menu node on demand. getSubNode queries the direct children
 * of the node id passed as path. It also loads the ids of every menu that is some menu's parent.
 * Each child becomes a Node marked folder or leaf by looking it up in that set.
 */
package com.meltavan.platform.csgl.fetcher;

import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.util.Context;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.basicWidget.tree.AbstractTreeFetcher;
import com.meltavan.platform.view.basicWidget.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsglTreeFetcher extends AbstractTreeFetcher {
	public static String id;

	@Override
	protected List<Node> getSubNode(DataMsgBus bus, String path) {

		DbSvr dbSvr = (DbSvr) Context.getBean("dbsvr");

		String sql = "select cPKID,cPARENT,cTITLE from pl_menu where cPARENT = ?";

		String existDirSql="select cPKID from pl_menu where cPKID  in (select cPARENT from pl_menu)";
		List<Map> subMenus = dbSvr.getListResult(sql, new Object[]{path});
		List<Map> parentMenus = dbSvr.getListResult(existDirSql, new Object[0]);
	    // Only the keys are used; the map works as a set of parent ids for the lookup below.
	    Map<String,Map> map = new HashMap<String, Map>();
	    for (int i=0;i<parentMenus.size();i++){
	    	Map m = parentMenus.get(i);
	    	map.put(m.get("cPKID").toString(), m);
	    }
	    List<Node> nodes =  new ArrayList<Node>();
		for (int i = 0; i < subMenus.size(); i++) {
			Map m = subMenus.get(i);
			String id = m.get("CPKID").toString();
			String name = m.get("CTITLE").toString();
			// nodes that are a parent of some menu are folders, the rest are leaves
			String type ;
			boolean leaf;
			if(map.get(id)==null){
				type = "file";
				leaf = true;
			}else{
				type = "folder";
				leaf = false;
			}
			// The node carries the id and title again as a two-element data array.
			Node item = new Node(id,name, type, leaf, new String[]{id, name});
			nodes.add(item);

		}
		return nodes;
	}



	public void setValue(String paramName, String paramValue) {
	}

}
