package com.sina.weibomonitor.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

/**
 * Reaches beans whose classes the monitor does not compile against.
 */
public class ReflectionUtils {

	/**
	 * What the bean's no-argument method of that name returns.
	 */
	public static Object invokeBeanGetMethod(Object bean, String methodName) {
		try {
			// getMethod finds public methods only, inherited ones included.
			return bean.getClass().getMethod(methodName).invoke(bean);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(methodName, e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(methodName, e);
		} catch (InvocationTargetException e) {
			// Uses the getter's own exception as the cause, so its trace is not buried under
			// InvocationTargetException.
			throw new IllegalStateException(methodName, e.getCause());
		}
	}

	/**
	 * A new instance of the class, loaded through the context's class loader.
	 */
	public static Object getBeanObject(Context context, String className) {
		try {
			// Needs a no-argument constructor. Any reflective failure becomes an
			// IllegalArgumentException naming the class.
			return context.getClassLoader().loadClass(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(className, e);
		}
	}
}
