/*
 * Runtime-retained field annotation holding one int, which reflection can read.
 */
package com.lk.framework.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View注解
 **/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	/**
	 * Required element with no default, and since it is not named value it must be written as
	 * viewId=.
	 */
	int viewId();
}
