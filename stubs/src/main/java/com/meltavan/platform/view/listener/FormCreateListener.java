package com.meltavan.platform.view.listener;

import com.meltavan.platform.view.AbstractForm;
import com.meltavan.platform.view.DataMsgBus;

/**
 * Stand-in for the platform: called when a form opens.
 */
public interface FormCreateListener {

	void onFormCreate(AbstractForm form, DataMsgBus bus);
}
