/*
 * Saves an alert entry from the form. The SQL is parsed for send and parameter fields, test-run on
 * the default database and checked with AlertManageSet.checkSqlWhere, then inserted or updated in
 * xtdbsvr. A blank cGUID means a new entry with a generated key; otherwise the existing row is
 * modified. Each failure becomes a CodeException with its own message key, and success returns y.
 */
package com.meltavan.platform.alert.executor;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.sql.Timestamp;
import java.util.Map;

public class AlertSavePlugin extends SqlPlugin implements SubmitListener{

    @Override
    public void setValue(String key, String value) {

    }

    @Override
    public void doSubmitAction(AbstractForm form, DataMsgBus xData) {
        String cGuid = AlertUtil.IsNull(xData.getString("cGUID"));
        String cName  = AlertUtil.IsNull(xData.getString("cName"));
        String cContent = AlertUtil.IsNull(xData.getString("cContent"));
        String cMemo  = AlertUtil.IsNull(xData.getString("cMemo"));
        String cSystem = AlertUtil.IsNull(xData.getString("cSystem"));
        String cPerm = AlertUtil.IsNull(xData.getString("cPerm"));
        String iFlag = "0";
        String eName = EditionService.getCode();
        DbSvr xtDbsvr = DbSvr.getDbService("xtdbsvr");
        DbSvr defDbsvr = DbSvr.getDbService(null);
        //从工具栏变成连接传过来的参数
        String cSql = AlertUtil.IsNull(xData.getString("cSql"));
        int iSendType = 0;
        int iType = 1;
        String cSendTable =  "";
        String cNumber1 = "";
        String sNumber1Value = "";
        // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff, so the first 19 characters keep
        // the time to whole seconds.
        String cSaveTime = (new Timestamp(System.currentTimeMillis()) + "").substring(0,19);
        String cDbuser = SecurityService.getName();
        //取出sql中的发送字段和参数字段
        Map<String,String> resultMap = AlertManageSet.getSendFieldNames(cSql);
        // Parsing must give a non-empty map, whose cSendFields, cParamFields and cParamValues are
        // stored with the entry.
        if(resultMap == null || resultMap.isEmpty()){
            throw new CodeException("executor.addInfoSql",new String []{});
        }
        String cSendFields = AlertUtil.IsNull(resultMap.get("cSendFields"));
        String cParamFields = AlertUtil.IsNull(resultMap.get("cParamFields"));
        String cParamValues = AlertUtil.IsNull(resultMap.get("cParamValues"));
        //试执行sql校验其正确性，有转换结果时执行转换后的sql
        Map checkTransferSqlMap = null;
        // The SQL runs once only to prove it executes. When getCheckTransferSql returns a map, its
        // converted sql runs instead, and its cNumber_1 and iNumber_1_value are kept for saving.
        // Any exception here becomes executor.execInfoSql.
        try {
        	checkTransferSqlMap = AlertManageSet.getCheckTransferSql(cSql);
            if(checkTransferSqlMap == null || checkTransferSqlMap.isEmpty()){
            	defDbsvr.getListResult(cSql,new Object[]{});
            }else{
            	cNumber1 = AlertUtil.IsNull(checkTransferSqlMap.get("cNumber_1"));
        		sNumber1Value = AlertUtil.IsNull(checkTransferSqlMap.get("iNumber_1_value"));
        		defDbsvr.getListResult(AlertUtil.IsNull(checkTransferSqlMap.get("sql")),new Object[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CodeException("executor.execInfoSql",new String[]{});
        }
        //验证sql 是否包含 where
        if(AlertManageSet.checkSqlWhere(cSql)){
            throw new CodeException("executor.checkWhereSql",new String[]{});
        }
        try {
            if(cGuid.equals("")){
                SimpleKey key = SimpleKey.getInstance();
                cGuid = key.genKey();
                // Values must follow each statement's placeholder order, and the two differ.
                // addInfo takes the key first, the save time and user before sNumber1Value, then
                // the edition, the flag and the SQL a second time. modifyInfo puts sNumber1Value
                // before the save time and the key last.
                xtDbsvr.update(DbSvr.getPureSQL("alert_executore.addInfo"),new Object[]{cGuid,cName,cContent,
                        cMemo,cSystem,iSendType,cSql,cPerm,cSendFields,cParamValues,cParamFields,iType,cNumber1,cSaveTime,cDbuser,sNumber1Value,eName,iFlag,cSql});
                xData.log("0","新增预警条目");
            }else{
                xtDbsvr.update(DbSvr.getPureSQL("alert_executore.modifyInfo"),new Object[]{cName,cContent,
                        cMemo,cSystem,iSendType,cSql,cPerm,cSendFields,cParamValues,cParamFields,iType,cNumber1,sNumber1Value,cSaveTime,cDbuser,cGuid});
                xData.log("0","修改预警条目");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CodeException("executor.addInfoSql",new String[]{});
        }
        form.setReturn("y");
    }
}
