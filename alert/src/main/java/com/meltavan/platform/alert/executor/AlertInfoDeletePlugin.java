/*
 * Deletes chosen alert SQL entries only when none of them is referenced from EW_Ordered. The
 * comma-separated id string is split into bind values and matched by a run of ? placeholders. The
 * reference check runs on the default database and the delete on xtdbsvr, and the deleted row
 * count is returned to the form.
 */
package com.meltavan.platform.alert.executor;

import com.meltavan.platform.alert.util.AlertUtil;
import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.db.DbSvr;
import com.meltavan.platform.exception.CodeException;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlertInfoDeletePlugin extends SqlPlugin implements SubmitListener{

    @Override
    public void setValue(String key, String value) {

    }

    @Override
    public void doSubmitAction(AbstractForm form, DataMsgBus xData) {
        DbSvr xtDbsvr = DbSvr.getDbService("xtdbsvr");
        DbSvr defDbsvr = DbSvr.getDbService(null);
        List listResult = null;
        String cSqlIds = AlertUtil.IsNull(xData.getString("cguidstr"));
        // When a comma appears after the first character, the last character is dropped, since the
        // list is expected to end in a comma; "'a','b'," becomes "'a','b'".
        if (cSqlIds.indexOf(",") > 0) {
            cSqlIds = cSqlIds.substring(0, cSqlIds.length() - 1);//去掉最后一个字符（末尾逗号）
        }
        List<String> ids = splitIds(cSqlIds);
        String placeholders = placeholders(ids.size());
        StringBuffer sb = new StringBuffer();
        sb.append("select cGUID,cSqlName from EW_Ordered where cSqlGUID in  ( ").append(placeholders).append(")");
        listResult = defDbsvr.getListResult(sb.toString(), ids.toArray());
        // Only the first referencing row names the entry in the error, and nothing is deleted
        // while any reference exists.
        if(listResult !=null && listResult.size()>0){
            Map map = (Map) listResult.get(0);
            throw new CodeException("executor.deleteErr",new String []{AlertUtil.IsNull(map.get("cSqlName"))});
        }else{
            sb.delete(0,sb.length());
            sb.append("delete from EW_SQL where cGUID in  (").append(placeholders).append(")");
            int r = xtDbsvr.update(sb.toString(), ids.toArray());
            form.setReturn(r+"");
        }
    }

    private static List<String> splitIds(String ids) {
        List<String> result = new ArrayList<String>();
        for (String s : ids.split(",")) {
            String v = s.trim();
            // Surrounding quotes are stripped, so 'a' binds as a, and empty pieces are skipped so
            // they get no placeholder.
            if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            if (!v.equals("")) {
                result.add(v);
            }
        }
        return result;
    }

    /**
     * For three ids this builds ?,?,? to sit inside the in clause.
     */
    private static String placeholders(int count) {
        StringBuilder p = new StringBuilder();
        for (int i = 0; i < count; i++) {
            p.append(i == 0 ? "?" : ",?");
        }
        return p.toString();
    }
}
