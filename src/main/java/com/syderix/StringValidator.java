package com.syderix;

/**
 * A text type that checks strings.
 */
public interface StringValidator extends FieldType {
}
