/*
 * Opens the detail window of one alert notice. If the alert entry named by cBusinessGUID fails
 * isBussnesscGUIDFlag, the notice gets an end date, the user is told it has expired, and the
 * window closes. Otherwise the entry's detail SQL is built from its stored table, fields and
 * parameters. Its rows are shown in a grid built at runtime with one column per display field,
 * beside the name, time and content.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.basicWidget.grid.Column;
import com.meltavan.platform.view.basicWidget.grid.Grid;
import com.meltavan.platform.view.basicWidget.grid.Header;
import com.meltavan.platform.view.command.JsCommand;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class AlertPtNoticeLoadPlugin extends SqlPlugin implements
		FormCreateListener {

	public void setValue(String cKey, String cValue) {

	}

	/**
	 * 加载预警通知明细；预警条目已失效时记录结束时间并关闭窗口
	 */
	public void onFormCreate(AbstractForm aform, DataMsgBus dataMsgBus) {

		String cBusinessGUID = AlertUtil.IsNull(dataMsgBus.getString("cBusinessGUID"));// 预警信息id
		String cBusinessParam = AlertUtil.IsNull(dataMsgBus.getString("cBusinessParam"));// 参数
		String dCreateDate = AlertUtil.IsNull(dataMsgBus.getString("dCreateDate"));// 执行时间
		String iNoticeType = AlertUtil.IsNull(dataMsgBus.getString("iNoticeType"));// 预定类型
		DbSvr db = DbSvr.getDbService(null);
		boolean bln = AlertManageSet.isBussnesscGUIDFlag(db, cBusinessGUID);
		// The end date is set on every PT_Notice row for this GUID, or only on rows of the given
		// notice type when iNoticeType is non-empty. The return stops any detail loading.
		if(!bln){//判断预定信息不存在时
			String date_now = AlertUtil.IsNull(new Timestamp(System.currentTimeMillis()));
			StringBuffer sql = new StringBuffer();
			sql.append("update  PT_Notice set dEndDate=? where cBusinessGUID=? ");
			Object[] params = new Object[]{date_now,cBusinessGUID};
			if(!iNoticeType.equals("")){
				sql.append("  and inoticetype=?");
				params = new Object[]{date_now,cBusinessGUID,iNoticeType};
			}
			db.update(sql.toString(), params);
			String script = "alert('当前预警条目信息已过期！');PT.closeWin();";
			JsCommand jsCommand = new JsCommand();
			jsCommand.addCommandSentence(script);
			aform.sendCommand(jsCommand);
			return;
		}
		Map map =  db.queryFirstRow("alert_send.user.ptNotice.detail",new Object[]{cBusinessGUID});
		if(map != null && !map.isEmpty()){
			String cSendTable = AlertUtil.IsNull(map.get("cSendTable"));
			String cName = AlertUtil.IsNull(map.get("cName"));
			String cContent = AlertUtil.IsNull(map.get("cContent"));
			String cparam = AlertUtil.IsNull(map.get("cparam"));
			String cSendFields = AlertUtil.IsNull(map.get("cSendFields"));
			String cNumber_1 = AlertUtil.IsNull(map.get("cNumber_1"));
			String iNumber_1_value = AlertUtil.IsNull(map.get("iNumber_1_value"));

			String str = AlertManageSet.getResolveParam(cparam);
			// A send table is rewritten through getTransferSql only when it has a brace past its
			// first character and cNumber_1 is non-empty. An empty refresh value is replaced by
			// 10, and the time range is passed as empty.
			if (cSendTable.indexOf("{") > 0 && cSendTable.indexOf("}") > 0
					&& !cNumber_1.equals("")) {
				// 处理动态刷新的参数
				String timeRang = "";
				if (iNumber_1_value.equals("")) {
					iNumber_1_value = "10";
				}
				cSendTable = AlertManageSet.getTransferSql(cSendTable,
						iNumber_1_value, timeRang);
			}
			String sql = AlertManageSet.getSql(cSendTable, str,
					cSendFields);
			// An empty SQL from getSql leaves the grid and the info widgets untouched.
			if(!sql.equals("")){//返回sql为空时不加载明细
				String title = AlertManageSet
						.getWords(cSendFields);// 展示grid列名
				// split drops trailing empty parts, so a title made only of commas yields no
				// elements, and the whole title then becomes one column.
				String[] args = title.split(",");
				if (args == null || args.length == 0) {
					args = new String[] { title };
				}
				Grid grid = new Grid();
				grid.setName("grid");
				grid.setFormid("alert_pt_notice_form");
				grid.setWidth("950px");
				grid.setHeight("435px");
				grid.setLeftSpaceWidth("10px");
				grid.setTopSpaceWidth("10px");
				grid.setSubmitall("true");
				grid.setBlankCount(0);
				grid.setSubmitall("true");

				Header header = new Header();
				// A hidden cGUID column comes first, ahead of the display columns.
				Column col = new Column("cGUID", "默认cGUID");
				col.setType("ch");
				col.setWidth("60px");
				col.setAlign("center");
				col.setHidden("true");
				header.addColumn(col);
				if (args != null && args.length > 0) {
					int width =0;
					
					for (String head : args) {
						col = new Column(head, head);
						// Width is 60px per character, capped at 180px: a two-character header
						// gets 120px, and a four-character one gets 180px.
						width = 60 * head.length();
						if(width >= 180){
							width = 180;
						}
						col.setWidth(width + "px");
						col.setAlign("center");
						header.addColumn(col);
					}
				}
				grid.setHeader(header);
				// The grid value is cleared, then the new list is sent, and both happen before
				// updateBasicWidget receives the new grid definition.
				dataMsgBus.send(grid.getName(), null);
				List list = AlertManageSet
						.getFormatListMap(db.getListResult(sql, new Object[] {}));
				dataMsgBus.send("grid", list);
				aform.updateBasicWidget("grid", grid, dataMsgBus);
				aform.updateWidgetValue("cInfo", cName, dataMsgBus);
				aform.updateWidgetValue("cSchTime", dCreateDate, dataMsgBus);
				aform.updateWidgetValue("cContent", cContent, dataMsgBus);
				
				aform.updateWidgetValue("printtitle", cName, dataMsgBus);
				aform.updateWidgetValue("printmemo", "预警时间："+dCreateDate,
						dataMsgBus);
			}
		}
	}
}
