/*
 * Runs one plug-in call from the command line: run picks the mode from args[0] and builds args[1]
 * by its no-argument constructor. In form mode the pairs fill a DataMsgBus, onFormCreate or
 * doSubmitAction runs, and local data, values, widgets, commands and the return are printed.
 * CodeException and BusinessException, whether thrown directly or wrapped by a reflective task
 * call, print one error line and exit with status 1. Other throwables propagate, and the database
 * is closed on each path.
 */
package com.meltavan.platform;

import com.meltavan.platform.core.serviceInf.IService;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.SqlInfo;
import com.meltavan.platform.exception.BusinessException;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.basicWidget.grid.Column;
import com.meltavan.platform.view.basicWidget.grid.Grid;
import com.meltavan.platform.view.basicWidget.grid.GridCommand;
import com.meltavan.platform.view.basicWidget.tree.AbstractTreeFetcher;
import com.meltavan.platform.view.basicWidget.tree.Node;
import com.meltavan.platform.view.command.JsCommand;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;
import com.meltavan.platform.view.mainui.AbstractPanelService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Stand-in for the platform: does the host's part for one call from the command line and prints
 * what the plug-in gave back.
 *
 * <pre>
 * formId pluginClass create|submit name=value ... [refer=column,rowid,code]
 * task timerTaskClass            (or: task class method, to call a method as the task does)
 * panel panelClass list | panel panelClass delete keyId=...
 * service serviceClass name=value ...
 * tree fetcherClass path
 * </pre>
 * grid rows are given as grid.0.cGUID=...; names pt_control_... go to the control info.
 */
public class Runner {

	public static void main(String[] args) throws Throwable {
		try {
			run(args);
		} catch (InvocationTargetException e) {
			fail(e.getCause());
		} catch (CodeException | BusinessException e) {
			fail(e);
		} finally {
			DbSvr.close();
		}
	}

	private static void fail(Throwable e) throws Throwable {
		if (!(e instanceof CodeException || e instanceof BusinessException)) {
			throw e;
		}
		System.out.println("error: " + e.getMessage());
		DbSvr.close();
		System.exit(1);
	}

	private static void run(String[] args) throws Exception {
		Object target = Class.forName(args[1]).getDeclaredConstructor().newInstance();
		if (args[0].equals("task")) {
			if (args.length > 2) {
				target.getClass().getMethod(args[2]).invoke(target);
			} else {
				((TimerTask) target).run();
			}
		} else if (args[0].equals("panel")) {
			AbstractPanelService panel = (AbstractPanelService) target;
			if (args[2].equals("list")) {
				print("rows", panel.getListData(SecurityService.getId()));
			} else {
				Map<String, String> param = new HashMap<String, String>();
				for (Map.Entry<String, Object> pair : pairs(args, 3).entrySet()) {
					param.put(pair.getKey(), pair.getValue().toString());
				}
				param.put("_func", args[2]);
				System.out.println("result: " + panel.updateData(SecurityService.getId(), param));
			}
		} else if (args[0].equals("service")) {
			HashMap<String, Object> map = new HashMap<String, Object>(pairs(args, 2));
			map.put("db", DbSvr.getDbService(null));
			System.out.println("result: " + ((IService) target).doService(map));
		} else if (args[0].equals("tree")) {
			for (Node node : ((AbstractTreeFetcher) target).getNodes(new DataMsgBus(), args.length > 2 ? args[2] : "")) {
				System.out.println(node);
			}
		} else {
			form(args[0], target, args[2].equals("create"), pairs(args, 3));
		}
	}

	private static void form(String formId, Object plugin, boolean create, Map<String, Object> pairs) {
		AbstractForm form = new AbstractForm(formId) {
		};
		DataMsgBus bus = new DataMsgBus();
		Object refer = pairs.remove("refer");
		for (Map.Entry<String, Object> pair : pairs.entrySet()) {
			if (pair.getKey().startsWith("pt_control_")) {
				bus.putControlInfo(pair.getKey(), pair.getValue());
			} else {
				bus.send(pair.getKey(), pair.getValue());
			}
		}
		if (create) {
			((FormCreateListener) plugin).onFormCreate(form, bus);
		} else {
			((SubmitListener) plugin).doSubmitAction(form, bus);
		}
		for (Map.Entry<String, List> data : form.getLocalData().entrySet()) {
			print("local data " + data.getKey(), data.getValue());
		}
		for (Map.Entry<String, Object> value : form.getWidgetValues().entrySet()) {
			print("value " + value.getKey(), value.getValue());
		}
		for (Grid grid : form.getBasicWidgets().values()) {
			System.out.print("widget " + grid);
		}
		for (JsCommand command : form.getCommands()) {
			System.out.println("command: " + command);
		}
		if (form.getReturn() != null) {
			System.out.println("return: " + form.getReturn());
		}
		if (refer != null) {
			String[] parts = refer.toString().split(",", 3);
			for (Grid grid : form.getBasicWidgets().values()) {
				for (Column column : grid.getHeader().getColumns()) {
					if (column.getName().equals(parts[0]) && column.getPersistValueFetcher() != null) {
						bus.send("rowid", parts[1]);
						bus.send("code", parts[2]);
						System.out.println("refer: " + column.getPersistValueFetcher().getReferContent(new GridCommand(grid.getName()), bus));
						String sql = column.getPersistValueFetcher().getAcSql(bus);
						System.out.println("search SQL: " + sql);
						print("search rows", DbSvr.getDbService(null).executeQuery(new SqlInfo(sql).getEso(bus)));
					}
				}
			}
		}
	}

	/** The name=value arguments from index from on; name.N.key=value makes row N of the list name. */
	private static Map<String, Object> pairs(String[] args, int from) {
		Map<String, Object> pairs = new LinkedHashMap<String, Object>();
		for (int i = from; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			String[] parts = pair[0].split("\\.", 3);
			if (parts.length == 3 && parts[1].matches("\\d+")) {
				List<Map<String, Object>> rows = (List<Map<String, Object>>) pairs.computeIfAbsent(parts[0], k -> new ArrayList<Map<String, Object>>());
				int index = Integer.parseInt(parts[1]);
				while (rows.size() <= index) {
					rows.add(new LinkedHashMap<String, Object>());
				}
				rows.get(index).put(parts[2], pair[1]);
			} else {
				pairs.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
		}
		return pairs;
	}

	private static void print(String name, Object value) {
		if (value instanceof List) {
			System.out.println(name + ": " + ((List) value).size() + " rows");
			for (Object row : (List) value) {
				System.out.println("  " + row);
			}
		} else {
			System.out.println(name + " = " + value);
		}
	}
}
