/*
 * Restores the send table of chosen alert SQL entries on submit. For each id in EW_SQL on the
 * xtdbsvr database, it copies cSendTableBack into cSendTable. The id string is parsed the same way
 * as in AlertInfoDeletePlugin, and the updated row count is returned to the form.
 */
package com.meltavan.platform.alert.executor;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;

public class AlertInfoRecoverPlugin extends SqlPlugin implements SubmitListener{

    @Override
    public void setValue(String key, String value) {

    }

    @Override
    public void doSubmitAction(AbstractForm form, DataMsgBus xData) {
        DbSvr xtDbsvr = DbSvr.getDbService("xtdbsvr");
        DbSvr defDbsvr = DbSvr.getDbService(null);
        String cSqlIds = AlertUtil.IsNull(xData.getString("cguidstr"));
        if (cSqlIds.indexOf(",") > 0) {
            cSqlIds = cSqlIds.substring(0, cSqlIds.length() - 1);//去掉最后一个字符（末尾逗号）
        }
        // Ids are sent as bind values, one ? per id, so three ids give in (?,?,?).
        List<String> ids = splitIds(cSqlIds);
        StringBuffer sb = new StringBuffer();
        sb.append(" update EW_SQL set cSendTable = cSendTableBack where cGUID in  (").append(placeholders(ids.size())).append(")");
        int r = xtDbsvr.update(sb.toString(), ids.toArray());
        form.setReturn(r+"");
    }

    private static List<String> splitIds(String ids) {
        List<String> result = new ArrayList<String>();
        for (String s : ids.split(",")) {
            String v = s.trim();
            // A quoted piece such as 'x' keeps only x, and blank pieces are dropped so that no
            // placeholder is made for them.
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (!v.equals("")) {
                result.add(v);
            }
        }
        return result;
    }

    private static String placeholders(int count) {
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < count; i++) {
            p.append(i == 0 ? "?" : ",?");
        }
        return p.toString();
    }
}
