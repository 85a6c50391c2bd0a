package com.lk.framework.ioc;

import android.app.Activity;
import android.widget.ImageView;

import com.lk.framework.activity.LKActivity;

import java.lang.reflect.Field;

/**
 * 注解注入：@ContentViewInject 设置布局，@ViewInject 查找控件，@ImageViewInject 查找 ImageView 并设置图片。
 * Walks the activity's class and its superclasses up to LKActivity; the content view comes from the
 * nearest class that names one, and is set before any view is looked up.
 */
public class InjectUtil {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != LKActivity.class; c = c.getSuperclass()) {
			ContentViewInject contentView = c.getAnnotation(ContentViewInject.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		for (Class<?> c = activity.getClass(); c != null && c != LKActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					set(field, activity, activity.findViewById(viewInject.viewId()));
				}
				ImageViewInject imageViewInject = field.getAnnotation(ImageViewInject.class);
				if (imageViewInject != null) {
					ImageView imageView = (ImageView) activity.findViewById(imageViewInject.viewId());
					imageView.setImageResource(imageViewInject.resId());
					set(field, activity, imageView);
				}
			}
		}
	}

	private static void set(Field field, Activity activity, Object value) {
		try {
			field.setAccessible(true);
			field.set(activity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
