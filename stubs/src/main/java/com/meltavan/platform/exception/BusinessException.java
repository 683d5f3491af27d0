package com.meltavan.platform.exception;

/**
 * Stand-in for the platform: an error that the user is shown.
 */
public class BusinessException extends RuntimeException {

	public BusinessException(String message) {
		super(message);
	}
}
