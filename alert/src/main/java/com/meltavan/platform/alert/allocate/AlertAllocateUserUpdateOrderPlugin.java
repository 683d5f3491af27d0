/*
 * Reloads the allocation grid for one user on submit. The submitted userId, passed through
 * AlertUtil.IsNull, is the only parameter of the named query that the search plugin calls with an
 * empty string. The rows are then filtered by the lowercased edition code and pushed to the grid
 * widget.
 */
package com.meltavan.platform.alert.allocate;

import com.meltavan.platform.alert.manage.AlertManageSet;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.system.security.service.EditionService;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.List;
import java.util.Map;

public class AlertAllocateUserUpdateOrderPlugin extends SqlPlugin implements SubmitListener {

    @Override
    public void setValue(String key, String value)
    {

    }

    @Override
    public void doSubmitAction(AbstractForm form, DataMsgBus xData) {
        DbSvr xtDbsvr = DbSvr.getDbService(null);
        String userId = AlertUtil.IsNull(xData.getString("userId"));

        List<Map> list = xtDbsvr.queryForList("alert_admin.select.User.allocate",new Object[]{userId});
        String eName = EditionService.getCode().toLowerCase();
        List<Map> tmpList = AlertManageSet.filterVersionListMap(list,eName);
        form.updateWidgetValue("grid", tmpList, xData);
    }
}
