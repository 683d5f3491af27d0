package com.meltavan.platform.view.command;

/**
 * Stand-in for the platform: script sent to the browser.
 */
public class JsCommand {

	private final StringBuilder script = new StringBuilder();

	public void addCommandSentence(String sentence) {
		script.append(sentence);
	}

	@Override
	public String toString() {
		return script.toString();
	}
}
