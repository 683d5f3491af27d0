/*
 * Prepares the system selector when the form is created. The list query is chosen by edition code,
 * with a separate one for edition c, and stored as the widget's local data. The selector then
 * shows the submitted cSystem value, or the first row of the list when none is given.
 */
package com.meltavan.platform.alert.executor;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.FormCreateListener;

import java.util.List;
import java.util.Map;

public class AlertLoadPlugin implements FormCreateListener {
    @Override
    public void onFormCreate(AbstractForm form, DataMsgBus xData) {
        DbSvr defDbsvr = DbSvr.getDbService(null);
        String eName =EditionService.getCode().toLowerCase();
        List<Map> list;
        if(eName.equals("c")){
            list = defDbsvr.queryForList("alert_executore.system_c", new Object[]{});
        }else{
            list = defDbsvr.queryForList("alert_executore.system", new Object[]{});
        }
        form.updateWidgetLocalData("cSystem", list);//数据放到本地

        String cSystem = AlertUtil.IsNull(xData.getString("cSystem"));
        if(!cSystem.equals("")){
            form.updateWidgetValue("cSystem", cSystem);
        }else{
            // This fallback needs the system query to return at least one row.
            form.updateWidgetValue("cSystem", list.get(0));
        }
    }
}
