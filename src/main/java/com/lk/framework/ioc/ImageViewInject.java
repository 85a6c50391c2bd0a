/*
 * Runtime-retained field annotation carrying two ints, which reflection can read from the
 * annotated field.
 */
package com.lk.framework.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ImageView注解
 **/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ImageViewInject {
 
    /**
     * Neither element has a default, so each use must give both viewId and resId.
     */
    int viewId();
 
    int resId();	
}
