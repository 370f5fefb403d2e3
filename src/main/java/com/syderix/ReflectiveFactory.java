/*
 * Creates objects by calling a String-only constructor with a fixed list of string arguments. The
 * constructor is chosen once, by argument count. Call isMissing before instantiate, because a
 * missing constructor makes instantiate throw NullPointerException.
 */
package com.syderix;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectiveFactory {

	private Constructor constructor;
	private String[] args;
	
	public ReflectiveFactory(Class instanceType, String ... args) {
		
		if (instanceType != null) {
			for (Constructor constructor : instanceType.getDeclaredConstructors()) {
				Class [] parameterTypes = constructor.getParameterTypes();
				
				// Only the first declared constructor whose parameter count matches is checked,
				// and the order of declared constructors is not fixed. If that constructor has any
				// non-String parameter, the whole factory fails with RuntimeException.
				if (parameterTypes.length == args.length) {
					// validate constructor has format (String, String, String, ...)
					for (int k = parameterTypes.length; k --> 0;) {
						if (parameterTypes[k].equals(String.class)) {
							continue;
						}
						
						throw new RuntimeException("constructor with only 'String' arguments expected.");
					}
					
					this.constructor = constructor;
					// Lets non-public constructors be invoked.
					this.constructor.setAccessible(true);
					break;
				}
			}
		}
		this.args = args;
	}
	
	public static ReflectiveFactory fromAnnotation(Class obj, FieldValueSource<FieldBinding, Class> findConstructor, FieldValueSource<FieldBinding, String[]> findArgs) {
		
		// walk up the class hierarchy until the arguments are found
		Class foundClass = null;
		String [] foundArgs = null;
		
		// Reads each FieldBinding in turn, moving to the superclass after each read, and stops
		// once one yields non-null arguments.
		for (FieldBinding fb = (FieldBinding)obj.getAnnotation(FieldBinding.class); fb != null && foundArgs == null; fb = (FieldBinding)obj.getAnnotation(FieldBinding.class)) {
			foundClass = findConstructor.getFieldValue(fb);
			foundArgs = findArgs.getFieldValue(fb);
			obj = obj.getSuperclass();
		}

		return new ReflectiveFactory(foundClass, foundArgs);
	}
	
	public final boolean isMissing() {
		return constructor == null;
	}
	
	public final Object instantiate() throws IllegalAccessException, InstantiationException, InvocationTargetException {
		return constructor.newInstance((Object[])args);
	}
}
