package com.syderix;

/**
 * Wrapper for facading.
 *
 * @param <TYPE>  The field type.
 * @param <OWNER> The owner.
 * @param <FIELD> The member type.
 */
public interface FieldAccessor<TYPE, OWNER, FIELD>
{
    /**
     * Returns the field name.
     *
     * @return the field name.
     */
    String getName();

    /**
     * Sets the value.
     *
     * @param owner the owner
     * @param field The field member.
     */
    void set(OWNER owner, FIELD field);

    /**
     * Returns the value.
     *
     * @param owner The owner.
     * @return The field member.
     */
    FIELD get(OWNER owner);
}
