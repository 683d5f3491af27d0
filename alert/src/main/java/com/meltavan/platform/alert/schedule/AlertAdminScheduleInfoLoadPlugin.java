/*
 * Builds the admin list of active alert reservations, filtered by the search fields on the bus and
 * sorted by alert name or by reserving person, and loads one page of it into "grid". Form creation
 * and submit both run through the same method. After loading, it sends a script that enables or
 * disables the four list action buttons, depending on whether the page has rows.
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.db.Page;
import com.meltavan.platform.db.SqlInfo;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.command.JsCommand;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

/**
 * 描述：预警后台展示
 */
public class AlertAdminScheduleInfoLoadPlugin extends SqlPlugin implements
		SubmitListener, FormCreateListener {

	public void setValue(String cKey, String cValue) {

	}

	/**
	 * 提交后加载预定信息进grid列表
	 */
	public void doSubmitAction(AbstractForm aform, DataMsgBus dataMsgBus) {
		DbSvr db = DbSvr.getDbService(null);
		// radio1 picks the sort: "cSchName" sorts by alert name, and any other value, empty
		// included, sorts by person. The chosen value is written back to the bus so the form keeps
		// it.
		String PersonOrder = AlertUtil.IsNull(dataMsgBus.getString("radio1"));

		AlertManageSet.setAdminGrid(aform, dataMsgBus, PersonOrder);
		// A page size already present from the paging control is kept; only when it is absent is
		// the default of 15 applied.
		if (dataMsgBus.getControlInfo("pt_control_pagesize") == null) {
			int pageSize = 15;
			Page.setPageSize(dataMsgBus, pageSize);// 设置分页
			dataMsgBus.send("pageSize", pageSize);
		}
		String cName = AlertUtil.IsNull(dataMsgBus.getString("cName"));
		String cSystem = AlertUtil.IsNull(dataMsgBus.getString("cSystem"));
		String cPerm = AlertUtil.IsNull(dataMsgBus.getString("cPerm"));
		String cOperator = AlertUtil
				.IsNull(dataMsgBus.getString("cOperator"));
		String startTime = AlertUtil.IsNull(dataMsgBus.getString("startTime"));
		String endTime = AlertUtil.IsNull(dataMsgBus.getString("endTime"));

		StringBuffer args = new StringBuffer();

		// TOP on both query levels lets SQL Server accept the ORDER BY inside derived table m.
		// Only reservations with iWarn 0 and an enabled reserving user are listed, with iStop 1 on
		// both sides and entries with iIsWarning 0. Each 1 flag becomes a '√' mark.
		args.append(" select top 999999999 cGUID,cSqlGUID,cName,cContent,cSystem,"
				+ "cPerm,cPermName,cOrder,cOpertor,cAffair,cMeltavan,cEmail,cSms,cSchTime,"
				+ "cParamFields,cParamValues,cFreq,cparam,cOrderId,cNumber_1,iNumber_1_value from (select  top 999999999 "
				+ "b.cGUID cGUID,"
				+ "a.cGUID cSqlGUID,"
				+ "a.cName,"
				+ "b.cSendContent cContent ,"
				+ "a.cModulGUID cSystem,"
				+ "a.cPermGUID cPerm,"
				+ "a.cPermName ,"
				+ "(case when b.cOrderor is null then  b.userName "
				+ " else b.cOrderor end ) cOrder,"
				+ "b.cCreator cOpertor,"
				+ " (case when b.iWaitDo=1 then '√' else '' end ) as cAffair,"
				+ " (case when b.iMeltavan=1 then '√' else '' end ) as cMeltavan,"
				+ " (case when b.iEmail=1 then '√' else '' end ) as cEmail,"
				+ " (case when b.iPhone=1 then '√' else '' end ) as cSms,"
				+ "b.dCreateDate  cSchTime,"
				+ "a.cParamFields,a.cParamValues,"
				+ "b.iFreq cFreq,b.cParamValue cparam,b.cOrderId,a.cNumber_1,b.iNumber_1_value"
				+ " from (select n.*,m.cName cPermName from EW_SQL n left join pl_perm m on n.cPermGUID=m.cpkid  ) a,"
				+ " (select c.cGUID,c.cSqlGUID,c.cSendContent,c.iWaitDo,c.iMeltavan,c.iEmail,c.iPhone,"
				+ "c.dCreateDate,c.iStop,c.iFreq,c.cParamValue, "
				+ "(case when c.cCreator is null then c.cCreator else d.cNAME end  ) cCreator,"
				+ "(case when c.cOrderor is null then c.cOrderor else e.cName end) cOrderor,"
				+ "c.cOrderor cOrderId,c.userName,c.iNumber_1_value "
				+ "from (select m.*,n.cName userName from EW_Ordered m,pl_user n where m.cOrderor=n.cPKID and n.cENABLE='Y' and m.iWarn=0) c left join (select * from pl_user where cEnable='Y') d "
				+ " on c.cCreator=d.cPKID left join (select f.cName,g.cPKID cGUID from cm_employee f , pl_user g where f.cGUID=g.cEMP and f.iStatus=1 and g.cENABLE='Y') e on c.cOrderor=e.cGUID)  b "
				+ "where  a.cGUID=b.cSqlGUID and a.iStop=1 " + " and b.iStop=1 and a.iIsWarning=0   ");
		// Each non-empty filter adds a clause whose braced key names a bus value, and the same key
		// is sent back on the bus. The like clauses put the value between % signs for a contains
		// match.
		if (!cName.equals("")) {
			args.append(" and  a.cName={cName: a.cName}");
			dataMsgBus.send("cName", cName);
		}
		if (!cSystem.equals("")) {
			args.append(" and  a.cModulGUID like '%{cSystem:}%'");
			dataMsgBus.send("cSystem", cSystem);
		}
		if (!cPerm.equals("")) {
			args.append(" and a.cPermGUID like '%{cPerm:}%'");
			dataMsgBus.send("cPerm", cPerm);
		}
		if (!cOperator.equals("")) {
			args.append(" and b.cOrderId={cOperator:b.cOrderId}");
			dataMsgBus.send("cOperator", cOperator);
		}
		if (!startTime.equals("")) {
			args.append(" and b.dCreateDate>={startTime:b.dCreateDate}");
			dataMsgBus.send("startTime", startTime);
		}
		if (!endTime.equals("")) {
			args.append(" and b.dCreateDate<={endTime: b.dCreateDate}");
			dataMsgBus.send("endTime", endTime);
		}
		args.append(" or {radio1}='1'");
		List list;
		if (PersonOrder.equals("cSchName")) {
			dataMsgBus.send("radio1", "cSchName");
			// The appended text closes the subquery opened in the SELECT, so the inner ORDER BY
			// must come before ") m" and the outer ORDER BY last.
			args.append(" order by a.cName ) m  order by cName,cSystem");
			list = db.getListResultByPage(dataMsgBus, new SqlInfo(args
					.toString()));
		} else {
			dataMsgBus.send("radio1", "cSchPerson");
			args.append(" order by cOrder ) m  order by cOrderId,cSystem");
			list = db.getListResultByPage(dataMsgBus, new SqlInfo(args
					.toString()));
		}
		aform.updateWidgetValue("grid", list, dataMsgBus);

		int count = 0;
		// count is the size of the current page only, so it is zero just when this page returned
		// no rows or a null list.
		if (list != null && list.size() > 0) {
			count = list.size();
		}
		String script = "";
		// With no rows, the buttons 'set', 'cancelReserve', 'qxuan' and 'qxiao' are disabled;
		// otherwise all four are enabled again, undoing any earlier disable.
		if (count == 0) {
			script = "PT.wid('set').setDisabled(true);"
					+ "PT.wid('cancelReserve').setDisabled(true);"
					+ "PT.wid('qxuan').setDisabled(true);"
					+ "PT.wid('qxiao').setDisabled(true);";
		} else {
			script = "PT.wid('set').setDisabled(false);"
					+ "PT.wid('cancelReserve').setDisabled(false);"
					+ "PT.wid('qxuan').setDisabled(false);"
					+ "PT.wid('qxiao').setDisabled(false);";
		}
		JsCommand jsCommand = new JsCommand();
		jsCommand.addCommandSentence(script);
		aform.sendCommand(jsCommand);

	}

	/**
	 * 默认加载预警信息
	 */
	public void onFormCreate(AbstractForm aform, DataMsgBus dataMsgBus) {
		// Reuses the submit path, so the first view is built exactly as a later search would be.
		doSubmitAction(aform, dataMsgBus);
	}

}
