/*
 * Runs the advanced search over active alert reservations: the same query as the load plugin, with
 * the filled-in fields added as conditions. One page is loaded into "grid", and the four list
 * action buttons are enabled or disabled by whether rows came back. Unlike the load path, the
 * filter values are not re-sent on the bus, and sorting by name is the fallback.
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
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;

/**
 * 描述：用于高级查询
 */
@SuppressWarnings("unchecked")
public class AlertAdminScheduleInfoSearchPlugin extends SqlPlugin implements SubmitListener{

	public void setValue(String cKey, String cValue) {
		
	}

	public void doSubmitAction(AbstractForm aform, DataMsgBus dataMsgBus) {
		
		String cName = AlertUtil.IsNull(dataMsgBus.getString("cName"));
		String cSystem = AlertUtil.IsNull(dataMsgBus.getString("cSystem"));
		String cPerm = AlertUtil.IsNull(dataMsgBus.getString("cPerm"));
		String cOperator = AlertUtil.IsNull(dataMsgBus.getString("cOperator"));
		String startTime = AlertUtil.IsNull(dataMsgBus.getString("startTime"));
		String endTime = AlertUtil.IsNull(dataMsgBus.getString("endTime"));
		// radio1 is echoed back at once, so setAdminGrid and the form see the same mode.
		// "cSchPerson" sorts by person, and anything else, empty included, sorts by alert name.
		String PersonOrder = AlertUtil.IsNull(dataMsgBus.getString("radio1"));
		dataMsgBus.send("radio1", PersonOrder);
		AlertManageSet.setAdminGrid(aform, dataMsgBus, PersonOrder);
		
		
		StringBuffer args = new StringBuffer();
		List list;
		// TOP on both query levels lets SQL Server accept the ORDER BY inside derived table m.
		// Only reservations with iWarn 0, an enabled reserving user and iStop 1 on both sides,
		// joined to entries with iIsWarning 0, are listed.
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
				+ "where  a.cGUID=b.cSqlGUID and a.iStop=1 " + "and b.iStop=1 and a.iIsWarning=0    ");
		// Each non-empty field adds a condition naming a bus key in braces; the value is already
		// on the bus under that key, since it was just read from there.
		if (!cName.equals("")) {
			args.append(" and  a.cName={cName: a.cName}");
		}
		if (!cSystem.equals("")) {
			args.append(" and  a.cModulGUID like '%{cSystem:}%'");
		}
		if (!cPerm.equals("")) {
			args.append(" and a.cPermGUID like '%{cPerm:}%'");
		}
		if (!cOperator.equals("")) {
			args.append(" and b.cOrderId={cOperator:b.cOrderId}");
		}
		if (!startTime.equals("")) {
			args.append(" and b.dCreateDate>={startTime:b.dCreateDate}");
		}
		if (!endTime.equals("")) {
			args.append(" and b.dCreateDate<={endTime: b.dCreateDate}");
		}
		args.append(" or {radio1}='1'");
		DbSvr db=DbSvr.getDbService(null);
		// The default page size of 15 applies only when no paging control value is present.
		if (dataMsgBus.getControlInfo("pt_control_pagesize") == null) {
			int pageSize = 15;
			Page.setPageSize(dataMsgBus,pageSize);//设置分页
			dataMsgBus.send("pageSize", pageSize);
		}
		// The appended text closes the subquery, so its ORDER BY precedes ") m" and the outer
		// ORDER BY follows.
		if (PersonOrder.equals("cSchPerson")) {
			dataMsgBus.send("radio1", "cSchPerson");
			args.append(" order by cOrder ) m  order by cOrderId,cSystem");
			list = db.getListResultByPage(dataMsgBus, new SqlInfo(args.toString()));
		} else {
			dataMsgBus.send("radio1", "cSchName");
			args.append(" order by a.cName ) m  order by cName,cSystem");
			list = db.getListResultByPage(dataMsgBus, new SqlInfo(args.toString()));

		}
		aform.updateWidgetValue("grid", list, dataMsgBus);
		// count is the row count of the returned page; a null or empty list gives 0.
		int count = 0;
		if (list != null && list.size() > 0) {
			count = list.size();
		}
		String script = "";
		// Zero rows disables 'set', 'cancelReserve', 'qxuan' and 'qxiao'; any rows enable them
		// again.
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

}
