/*
 * Chains two FieldType instances: normalize feeds the first one's output into the second, and
 * validate passes only when both pass.
 */
package com.syderix;

import java.util.Map;

/**
 * Combines two transformers.
 */
final class CompositeTransformer implements FieldType
{
    private FieldType ft1;
    private FieldType ft2;

    CompositeTransformer(FieldType ft1, FieldType ft2)
    {
        this.ft1 = ft1;
        this.ft2 = ft2;
    }

    @Override
    public final String normalize(String value)
    {
        return ft2.normalize(ft1.normalize(value));
    }

    @Override
    public final boolean validate(String value, Map<String, ValidationMessage> result)
    {
        // Short-circuits, so when ft1 fails ft2 never runs and adds no messages; both check the
        // raw value, not the normalized one.
        return ft1.validate(value, result) && ft2.validate(value, result);
    }
}
