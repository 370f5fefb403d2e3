/*
 * Converts a string to a value of the requested type: primitives and their wrappers, String, enums
 * and Class. For the numeric and Character wrappers an empty string gives null, while the
 * primitive forms throw RuntimeException. Types not handled here return
 * ReflectionFacade.PARSING_ERROR instead of throwing.
 */
package com.syderix;

/**
 * provides method for generic conversion of strings into java primitive types
 *
 */
public abstract class ValueConverter implements Engine {

	public static Object parseValue(Class type, String strValue) {

		if (type.equals(int.class) || type.equals(Integer.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Integer.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable integer has null value.");
			}

			// The text is not trimmed, so Integer.parseInt throws NumberFormatException for " 5"
			// or "5.0".
			return Integer.parseInt(strValue);
		}

		if (type.equals(long.class) || type.equals(Long.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Long.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable long has null value.");
			}

			return Long.parseLong(strValue);
		}

		if (type.equals(double.class) || type.equals(Double.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Double.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable double has null value.");
			}

			return Double.parseDouble(strValue);
		}

		if (type.equals(float.class) || type.equals(Float.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Float.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable float has null value.");
			}

			return Float.parseFloat(strValue);
		}

		if (type.equals(char.class) || type.equals(Character.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Character.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable float has null value.");
			}
			else if (strValue.length() > 1) {
				if (type.equals(Character.class)) {
					return null;
				}
				throw new RuntimeException("string of length 1 expected.string=" + strValue);
			}

			return strValue.charAt(0);
		}

		if (type.equals(String.class)) {
			return strValue;
		}

		if (type.equals(String.class)) {
			return strValue;
		}

		if (type.equals(short.class) || type.equals(Short.class)) {

			if (strValue.length() == 0) {
				if (type.equals(Short.class)) {
					return null;
				}
				throw new RuntimeException("Non nullable integer has null value.");
			}

			return Short.parseShort(strValue);
		}
		

		// Matching uses each constant's toString, which is its name unless the enum overrides it.
		// No match throws RuntimeException.
		if(ReflectionFacade.isAssignable(Enum.class, type)) {
			for(Object constant : type.getEnumConstants()) {
				if(constant.toString().equals(strValue)) {
					return constant;
				}
			}

			throw new RuntimeException("Invalid enum constant : " + strValue + " for " +type.getName());
		}
		
		if (Class.class.equals(type)) {
			try {
				return ReflectionFacade.forName(strValue);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		return ReflectionFacade.PARSING_ERROR;
	}

	public static String toKey(Class type, String constantName) {
		// For example, Thread.State with "NEW" gives "java.lang.Thread$State/NEW".
		return type.getName() + "/" + constantName;
	}

}
