/*
 * Fills the allocation form on submit. The cUser widget gets candidate user rows, each with a
 * display name, and the grid is reloaded with allocation rows filtered by the current edition
 * code. An empty search string takes candidates from AlertManageSet.getAllocatUserNotPratice;
 * otherwise a named search query runs with the whole submitted data as its parameters.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlertAllocateUserSearchPlugin extends SqlPlugin implements SubmitListener {

    @Override
    public void setValue(String key, String value)
    {

    }

    @Override
    public void doSubmitAction(AbstractForm form, DataMsgBus xData) {
        DbSvr defDbsvr = DbSvr.getDbService(null);
        List listResult = null;
        //根据查询条件查询可选的
        String cSearch = AlertUtil.IsNull(xData.getString("cSearch"));
        if(cSearch.equals("")){
            listResult = AlertManageSet.getAllocatUserNotPratice(defDbsvr);
        }else {
            listResult = defDbsvr.queryForList("alert_admin.allocate.selectuserAbb.search.practice", xData);
        }
        //整理returnList，name=userName+employeName+(deptName)
        String userName = "";
        String employName = "";
        String deptName = "";
        List returnList = new ArrayList();
        if (listResult != null &&listResult.size()>0){

            // Each row map is changed in place and added to returnList. With userName u01,
            // employeName Emp and deptName D1, the name becomes "u01 Emp (D1)"; with no employee
            // name it stays u01.
            for(Map roleMap:(List<Map>)listResult){
                userName = AlertUtil.IsNull(roleMap.get("userName"));
                employName = AlertUtil.IsNull(roleMap.get("employeName"));
                deptName = AlertUtil.IsNull(roleMap.get("deptName"));
                if(!employName.equals("")) {
                    userName = userName+" "+employName+" ("+deptName+")";
                }
                roleMap.put("name",userName);
                returnList.add(roleMap);
            }

        }
        form.updateWidgetLocalData("cUser",returnList);
        //查询可编辑的，主界面默认显示
        List<Map> list = defDbsvr.queryForList("alert_admin.select.User.allocate",new Object[]{""});
        String eName = EditionService.getCode().toLowerCase();
        List<Map> tmpList = AlertManageSet.filterVersionListMap(list,eName);
        form.updateWidgetValue("grid", tmpList, xData);
    }
}
