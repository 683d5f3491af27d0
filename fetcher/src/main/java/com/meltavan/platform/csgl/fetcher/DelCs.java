/*
 * Deletes a parameter definition on submit. When the bus holds a csCode, it is passed as the only
 * argument to the database service's execute under the name csconfig.del; without a code nothing
 * runs.
 */
package com.meltavan.platform.csgl.fetcher;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

public class DelCs extends SqlPlugin implements SubmitListener {

	public String id;
	private static String formWidth = "700px";
	public String name;

	public void setValue(String name, String value) {
	}



	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
		String csCode = bus.getString("csCode");
		if(csCode!=null){
			getDbService().execute("csconfig.del", new Object[]{csCode});
		}
	}

}
