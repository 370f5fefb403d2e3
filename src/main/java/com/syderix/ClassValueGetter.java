/*
 * Returns the validator class named in a FieldBinding annotation, or null when it is left at the
 * DefaultMarker default.
 */
package com.syderix;

final class ClassValueGetter extends FieldValueSource {
    @Override
    public final Object getFieldValue(Object entityObject) {
        FieldBinding fb = (FieldBinding) entityObject;
        return fb.validator().equals(DefaultMarker.class) ? null : fb.validator();
    }
}
