/*
 * Submit listener whose handlers do nothing: setValue ignores its configuration, and
 * doSubmitAction leaves the form and bus untouched.
 */
package com.meltavan.platform.alert.manage;

import com.meltavan.platform.core.SqlPlugin;
import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;
import com.meltavan.platform.view.listener.SubmitListener;

public class AlertScheduleEmployeQueryResPlugin extends SqlPlugin implements
		SubmitListener {

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void doSubmitAction(AbstractForm form, DataMsgBus bus) {
	}

}
