package com.syderix;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One named, typed step of a property path. It reads and writes its value on an owner object,
 * through the field when there is one and otherwise through the getter and setter, and carries
 * the property's annotation, validation and converter.
 */
public abstract class PathSegment {

	/**
	 * Marks a segment without explicit foreign keys. Compared by identity.
	 */
	public static final String[] EMPTY_KEYS = new String[0];

	private Class ownerType;
	private Class type;
	private PropertyAccessor getter;
	private PropertyAccessor setter;
	private Field field;
	private String defaultValue;
	private String minSize;
	private String maxSize;
	private String label;
	private String format;
	private String pattern;
	private boolean mandatory;
	private boolean oneToN;
	private String name;
	private FieldType validation;
	private PathSegment parent;
	private Converter converter;
	private boolean entity;

	/**
	 * For a 1:N segment, the related class, later replaced by its TypeKey.
	 */
	private Holder accessor = new Holder();

	protected PathSegment(Class ownerType, Class type, PropertyAccessor getter, PropertyAccessor setter,
			Field field, String defaultValue, String minSize, String maxSize, String label, String format,
			String pattern, boolean mandatory, boolean oneToN, String name, FieldType validation,
			PathSegment parent, Converter converter, boolean entity) {
		this.ownerType = ownerType;
		this.type = type;
		this.getter = getter;
		this.setter = setter;
		this.field = field;
		this.defaultValue = defaultValue;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.label = label;
		this.format = format;
		this.pattern = pattern;
		this.mandatory = mandatory;
		this.oneToN = oneToN;
		this.name = name;
		this.validation = validation;
		this.parent = parent;
		this.converter = converter;
		this.entity = entity;
	}

	/**
	 * The element classes of the descriptors being queued. No segment names nested element types
	 * of its own, so this is empty.
	 */
	static Class[] nestedTypes() {
		return EntityMapper.EMPTY_CLASSES;
	}

	public final Class getOwnerType() {
		return ownerType;
	}

	public final String getOwnerName() {
		return ownerType.getName();
	}

	/**
	 * The class of the value this segment leads to.
	 */
	public final Class getType() {
		return type;
	}

	public final PropertyAccessor getGetter() {
		return getter;
	}

	public final PropertyAccessor getSetter() {
		return setter;
	}

	public final Field getField() {
		return field;
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public final String getMinSize() {
		return minSize;
	}

	public final String getMaxSize() {
		return maxSize;
	}

	public final String getLowerBound() {
		return minSize;
	}

	public final String getUpperBound() {
		return maxSize;
	}

	public final String getLabel() {
		return label;
	}

	public final String getFormat() {
		return format;
	}

	public final String getPattern() {
		return pattern;
	}

	public final boolean isMandatory() {
		return mandatory;
	}

	public final boolean isNullable() {
		return !mandatory;
	}

	public final String getName() {
		return name;
	}

	/**
	 * The text type that checks and normalises the value, or null.
	 */
	public final FieldType getValidation() {
		return validation;
	}

	public final PathSegment getParent() {
		return parent;
	}

	public Converter getConverter() {
		return converter;
	}

	/**
	 * Only types mapped as entities are wrapped through the mapper.
	 */
	public final boolean isManaged() {
		return entity;
	}

	/**
	 * Owner class and names, e.g. "com.x.Model/camConfig".
	 */
	public final String getPath() {
		return (parent == null ? getOwnerName() : parent.getPath()) + "/" + name;
	}

	public boolean is1NRelationship() {
		return oneToN;
	}

	public boolean isMultiValued() {
		return is1NRelationship();
	}

	public boolean isIndexed() {
		return false;
	}

	public boolean isNested() {
		return false;
	}

	public boolean isReadable() {
		return field != null || getter != null;
	}

	public boolean isWritable() {
		return field != null || setter != null;
	}

	public String[] getForeignKeys() {
		return EMPTY_KEYS;
	}

	public Cardinality getCardinality() {
		return null;
	}

	public Class[] getChildClasses() {
		return EntityMapper.EMPTY_CLASSES;
	}

	public Class[] getItemClasses() {
		return EntityMapper.EMPTY_CLASSES;
	}

	public final Holder accessor() {
		return accessor;
	}

	/**
	 * Completes the segment before it is collected: a 1:N segment records its related class.
	 */
	public void resolve() {
		if (is1NRelationship() && accessor.getValue() == null) {
			Class[] items = getItemClasses();
			accessor.setValue(items.length > 0 ? items[0] : Object.class);
		}
	}

	/**
	 * Reads the value on the owner object.
	 */
	public Object get(Object owner) {
		try {
			if (field != null) {
				return field.get(owner);
			}
			return accessibleMethod(getter).invoke(owner);
		} catch (Exception e) {
			throw new RuntimeException("Cannot read " + getPath(), e);
		}
	}

	/**
	 * Writes the value on the owner object.
	 */
	public void set(Object owner, Object value) {
		try {
			if (field != null) {
				field.set(owner, value);
			} else {
				accessibleMethod(setter).invoke(owner, value);
			}
		} catch (Exception e) {
			throw new RuntimeException("Cannot write " + getPath(), e);
		}
	}

	/**
	 * The annotation on the field, else on the getter, else on the setter.
	 */
	public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		AccessibleObject[] places = {field, getter == null ? null : accessibleMethod(getter),
				setter == null ? null : accessibleMethod(setter)};
		for (AccessibleObject place : places) {
			if (place != null && place.getAnnotation(annotationType) != null) {
				return place.getAnnotation(annotationType);
			}
		}
		return null;
	}

	private static Method accessibleMethod(PropertyAccessor accessor) {
		for (Class c = accessor.getOwnerClass(); c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(accessor.getMethodName(), accessor.getParameterTypes());
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// Looks in the superclass.
			}
		}
		throw new RuntimeException("No method " + accessor.getMethodName() + " in " + accessor.getOwnerClass());
	}

	@Override
	public String toString() {
		return name;
	}
}
