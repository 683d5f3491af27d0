/*
 * Loads the user's alert subscription grid on form open and reloads it on submit. Rows come from
 * "alert_user.selectInfo" and the user's schedule map, which is keyed by cGUID. Any matching
 * non-empty schedule sets the "schedule" flag to "y". Rows with cCheck other than "1" are dropped
 * when the user lacks their cPerm. The survivors are filtered by the lowercased edition code and
 * written to the "grid", "schedule" and "cUserId" widgets; the user id is also sent on the bus as
 * "userId".
 */
package com.meltavan.platform.alert.schedule;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.system.security.service.SecurityService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlertUserScheduleFreshPlugin extends SqlPlugin implements SubmitListener, FormCreateListener {

    @Override
    public void setValue(String sName, String sValue) {
    }

    /**
     * 初始化用户订阅信息
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onFormCreate(AbstractForm abstractForm, DataMsgBus dataMsgBus) {
        List<Map<String, Object>> oUserIschudules = null; // 预警检索用户信息集合
        String sUserId = null;// 用户ID
        String sUserPermSets = null;// 用户权限集合
        String sCGUID = null;// 用户配置编号
        String sIsOrdered = null;// 是否订阅
        // This remains null when no row has a schedule, and that null is written to the "schedule"
        // widget.
        String sIsSchedule = null;// 是否已有订阅记录
        // 获得数据库DB数据工具类
        DbSvr dbsvr = DbSvr.getDbService(null);

        sUserId = SecurityService.getId();
        dataMsgBus.send("userId", sUserId); // 获得认证用户Id
        oUserIschudules = dbsvr.queryForList("alert_user.selectInfo", sUserId);
        Map oSchedules = AlertManageSet.getScheduleMapByUserId(dbsvr, sUserId);

        if (oUserIschudules != null && oUserIschudules.size() > 0) {
            // The typed iterator lets rows be removed during the walk without a
            // ConcurrentModificationException.
            for (Iterator<Map<String, Object>> iter = oUserIschudules.iterator(); iter.hasNext();) {
                Map<String, Object> object = iter.next();
                sUserPermSets = AlertUtil.IsNull(object.get("cPerm"));
                sCGUID = AlertUtil.IsNull(object.get("cGUID"));
                sIsOrdered = AlertUtil.IsNull(object.get("cCheck"));
                // The lookup uses the row's cGUID, so schedules under other keys never set the
                // flag.
                Map<String, String> oIschedule = (Map<String, String>) oSchedules.get(sCGUID);
                //查询该用户的订阅次数，如果有则把按钮屏蔽    
                if (oIschedule != null && !oIschedule.isEmpty()) {
                    sIsSchedule = "y";
                }
                //判断用户是否订阅    
                if (!sIsOrdered.equals("1")) {
                    //用户权限集合
                    String schedulePerm = sUserPermSets;
                    //判断用户权限   
                    boolean isUserHasPerm = AlertManageSet.isUserHasPerm(dbsvr, schedulePerm, sUserId);
                    // Subscribed rows, those with cCheck equal to "1", skip this test and are
                    // always kept.
                    if (!isUserHasPerm) { //移除用户没权限的预警
                        iter.remove();
                    }
                }
            }
        }

        String sEdition = EditionService.getCode().toLowerCase();
        //重新拼装的list集合 
        //过滤版本差异的Map
        List<Map<String, Object>> oAllInfos = AlertManageSet.filterVersionListMap(oUserIschudules, sEdition);
        abstractForm.updateWidgetValue("grid", oAllInfos, dataMsgBus);
        abstractForm.updateWidgetValue("schedule", sIsSchedule, dataMsgBus);
        abstractForm.updateWidgetValue("cUserId", sUserId, dataMsgBus);
    }

    /**
     * 保存并且刷新
     */
    @Override
    public void doSubmitAction(AbstractForm abstractForm, DataMsgBus dataMsgBus) {
        // The submit path reruns the full load instead of reading the submitted values, so the
        // grid is refreshed from stored data only.
        onFormCreate(abstractForm, dataMsgBus);
    }
}
