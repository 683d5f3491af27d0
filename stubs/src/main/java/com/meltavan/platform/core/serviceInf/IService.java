package com.meltavan.platform.core.serviceInf;

/**
 * Stand-in for the platform: a service that other modules call.
 */
public interface IService {

	Object doService(Object... args);
}
