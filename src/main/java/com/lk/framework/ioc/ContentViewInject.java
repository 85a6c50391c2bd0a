/*
 * Runtime-retained annotation that tags a class with one int, which reflection can read.
 */
package com.lk.framework.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ActivityId注解
 **/

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentViewInject {

	/**
	 * Named value, so it can be written without the element name.
	 */
	int value();

}
