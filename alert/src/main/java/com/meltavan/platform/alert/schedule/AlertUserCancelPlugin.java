/*
 * Deletes the current user's subscriptions listed in "cguidstr" and returns the number of deleted
 * rows as a string. For example, "'g1','g2'," becomes "'g1','g2'", which splits into two ids. That
 * yields "delete ... cOrderor=? and cGUID in (?,?)" with parameters [userId, g1, g2].
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;

/** 
 * 用户退订对应的预警 
 */
public class AlertUserCancelPlugin extends SqlPlugin implements SubmitListener {

    @Override
    public void setValue(String sName, String sValue) {
    }

    @Override
    public void doSubmitAction(AbstractForm abstractForm, DataMsgBus dataMsgBus) {
        /* 预警编号    */
        String sOrderGuids = AlertUtil.IsNull(dataMsgBus.getString("cguidstr"));
        StringBuffer oDeleteBuffer = new StringBuffer();
        List<Object> oParams = new ArrayList<Object>();
        // A comma must appear after the first character. A lone id such as "g1" has no comma, so
        // nothing is deleted and "0" is returned, while "g1," deletes g1.
        if (sOrderGuids.indexOf(",") > 0) {
            // The input is expected to end with a comma, which is cut off here, so "a,b," becomes
            // "a,b".
            sOrderGuids = sOrderGuids.substring(0, sOrderGuids.length() - 1);
            // 用户退订，编号以参数方式传入
            oDeleteBuffer.append("delete from EW_Ordered where cOrderor=? and cGUID in (");
            oParams.add(SecurityService.getId());
            String[] aGuids = sOrderGuids.split(",");
            for (int i = 0; i < aGuids.length; i++) {
                oDeleteBuffer.append(i > 0 ? ",?" : "?");
                // One leading and one trailing single quote are stripped, so "'g1'" binds as g1;
                // the ids travel as bound parameters, not SQL text.
                oParams.add(aGuids[i].trim().replaceAll("^'|'$", ""));
            }
            oDeleteBuffer.append(")");
        }
        int iNum = 0;
        DbSvr dbsvr = DbSvr.getDbService(null);

        // The buffer is empty when the comma branch did not run, which skips the update.
        if (!AlertUtil.IsNull(oDeleteBuffer.toString()).equals("")) {
            iNum = dbsvr.update(oDeleteBuffer.toString(), oParams.toArray());
        }
        abstractForm.setReturn(iNum + "");
    }
}
