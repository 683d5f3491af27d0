/*
 * Replaces the current user's type "0" subscriptions with the rows checked in the submitted
 * "grid". First the existing records are deleted through "alert_user.userIschedule.deleteEx",
 * using the user id twice and the order type. Then one record is inserted per checked row that the
 * user may own, each with a freshly generated key. An empty or missing grid does nothing and sets
 * no return value. A failure anywhere in the delete or inserts surfaces as CodeException
 * "user.scheduleErr"; otherwise the form returns "true".
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.keygen.SimpleKey;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class AlertUserScheduleSavePlugin extends SqlPlugin implements SubmitListener {

    @Override
    public void setValue(String sName, String sValue) {
    }

    @Override
    public void doSubmitAction(AbstractForm abstractForm, DataMsgBus dataMsgBus) {
        //获得用户订阅信息  
        List<Map<String, Object>> oOrderInfos = dataMsgBus.getList("grid");
        // With no submitted rows, the delete never runs, so existing subscriptions are left as
        // they are.
        if (oOrderInfos != null && oOrderInfos.size() > 0) {
            String sGUID = null; // 用户订阅编号
            String sName = null;// 名称
            String sContent = null;// 描述
            String sFreq = null;// 频率
            String sModePhone = null;// 是否短信提醒
            String sModeEmail = null; // 是否邮件通知
            int iStatus = 1; // 状态
            String sOpertor = "";//用户
            String sCurrentUserId = SecurityService.getId();//当前用户
            String sOrderType = "0";//订阅标识
            
            //获得数据库DB数据工具类
            DbSvr dbsvr = DbSvr.getDbService(null);
            // Timestamp.toString gives date, time and fractional seconds; taking the first 19
            // characters keeps the date and time to whole seconds.
            String sCreateTime = (new Timestamp(System.currentTimeMillis()) + "").substring(0, 19);
            //执行完毕时间
            String sDisposeTime = "";
            try {
                //先删除记录，再插入记录
                dbsvr.update(DbSvr.getPureSQL("alert_user.userIschedule.deleteEx"), sCurrentUserId, sCurrentUserId, sOrderType);
                //把用户订阅记录进行保存
                for (Map<String, Object> map : oOrderInfos) {
                    //是否订阅
                    String isOrder = AlertUtil.IsNull(map.get("cCheck"));
                    // cOpertor is read for every row but is only used for checked rows.
                    sOpertor = AlertUtil.IsNull(map.get("cOpertor"));
                    if (isOrder.equals("1")) {
                        //预警ID
                        sGUID = AlertUtil.IsNull(map.get("cGUID"));
                        //名称
                        sName = AlertUtil.IsNull(map.get("cName"));
                        //描述
                        sContent = AlertUtil.IsNull(map.get("cContent"));
                        //频率
                        sFreq = AlertUtil.IsNull(map.get("cFreq"));
                        //是否订阅
                        String sAffair = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cAffair")));//睿富办账户
                        String sMeltavan = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cMeltavan")));//睿富企业家账户
                        //是否邮件通知
                        sModeEmail = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cEmail")));
                        //是否短信
                        sModePhone = AlertUtil.cSelect(AlertUtil.IsNull(map.get("cSms")));
                        //查询参数
                        String sParamFields = AlertUtil.IsNull(map.get("cparam"));
                        //权限
                        String sConPerm = AlertUtil.IsNull(map.get("cPerm"));
                        //cNumber_1输入框值
                        String sCNumber1 = AlertUtil.IsNull(map.get("cNumber_1"));
                        //iNumber_1_value参数值
                        String sCNumber1Value = AlertUtil.IsNull(map.get("iNumber_1_value"));
                        // An empty frequency defaults to "1".
                        if (sFreq.equals("")) {
                            sFreq = "1";
                        }
                        //未选择任何提醒方式时默认开启前两种
                        if (sAffair.equals("0") && sMeltavan.endsWith("0") && sModeEmail.equals("0") && sModePhone.equals("0")) {
                            sAffair = "1";
                            sMeltavan = "1";
                        }
                        // A checked row is inserted only when its cOpertor is blank or equals the
                        // current user's name from getUserNameById; rows owned by another name are
                        // skipped.
                        if (sOpertor.equals("") || sOpertor.equals(AlertManageSet.getUserNameById(dbsvr, sCurrentUserId))) {
                            String id = SimpleKey.getInstance().genKey();
                            // The arguments must follow the placeholder order of the named insert.
                            // Here sDisposeTime fills four time columns with "", iStatus is 1, and
                            // the user id appears twice.
                            dbsvr.update(DbSvr.getPureSQL("alert_user.userschedule.Insert"), id, sGUID, sName, sContent, sConPerm, sFreq, sCurrentUserId, sAffair, sMeltavan, sModePhone, sModeEmail, iStatus, sCurrentUserId, sCreateTime, sParamFields, sDisposeTime, sDisposeTime, sDisposeTime, sDisposeTime, sCNumber1, sCNumber1Value, sOrderType);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The cause is only printed, not attached, so callers see just the message key.
                throw new CodeException("user.scheduleErr");
            }

            // This is reached only when the delete and every insert completed without an
            // exception.
            abstractForm.setReturn("true");
        }
    }
}
