package com.meltavan.platform.view.listener;

import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;

/**
 * Stand-in for the platform: called when a form is submitted.
 */
public interface SubmitListener {

	void doSubmitAction(AbstractForm form, DataMsgBus bus);
}
