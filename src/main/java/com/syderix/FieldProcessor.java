/*
 * Turns one reflected field that carries FieldOptions into a PropertyInfo and registers it through
 * EntityMapper.applyProperty. process casts its input to Field. processField resolves the field's
 * type with entityClass and asks the mapper for a converter and a validator. It then fills
 * PropertyInfo from the annotation, turning an empty key array into null and an empty name into
 * the field's own name. Any failure is rethrown as a RuntimeException that names the field.
 */
package com.syderix;

import java.lang.reflect.Field;

/**
 * Processor for annotated fields.
 */
final class FieldProcessor implements Processor
{
    private EntityMapper mapper;
    private Class entityClass;
    /**
     * Handed unchanged to applyProperty for every field processed.
     */
    private Predicate pathCollector;

    FieldProcessor(EntityMapper mapper, Class entityClass, Predicate pathCollector)
    {
        this.mapper = mapper;
        this.entityClass = entityClass;
        this.pathCollector = pathCollector;
    }


    private Void processField(Field field)
    {
        try
        {
            // Suppresses Java access checks on this Field object, so private fields can be reached
            // through it.
            field.setAccessible(true);
            TypeSpec vts = TypeResolver.resolveFieldType(entityClass, field);
            // The field must carry FieldOptions; otherwise fa is null and the
            // NullPointerException is wrapped below.
            FieldOptions fa = field.getAnnotation(FieldOptions.class);

            // An empty key array is passed on as null, not as an empty array.
            String[] keys = fa.key().length == 0 ? null : fa.key();

            Cardinality compCardinality = Cardinality.parse(fa.cardinality());
            String[] aliases = fa.aliases();

            // The converter is picked from the field's declared raw type, while the validator gets
            // the resolved TypeSpec.
            FieldType ft = mapper.getConverter(field.getType(), fa);
            Validator validator = mapper.getValidator(vts, fa);

            // nullable and visible are passed negated. The last argument is true when the resolved
            // type's class is annotated with FieldBinding.
            EntityMapper.applyProperty(
                    ft,
                    validator,
                    fa,
                    new PropertyInfo(
                            field,
                            field.getDeclaringClass(),
                            vts,
                            EntityMapper.elementTypes(vts, fa.isAbstract(), fa.elementTypes()),
                            fa.name().length() == 0 ? field.getName() : fa.name(),
                            fa.label(),
                            fa.description(),
                            keys,
                            !fa.nullable(),
                            !fa.visible(),
                            compCardinality,
                            ft,
                            fa.defaultValue(),
                            aliases,
                            fa.minimum(),
                            fa.maximum(),
                            fa.isAbstract(),
                            validator,
                            (vts.getType().getAnnotation(FieldBinding.class) != null))
                    , pathCollector);

            // Always null; the work is done by the applyProperty call.
            return null;
        }
        catch (Exception e)
        {
            // Catches everything, including the NullPointerException from a missing FieldOptions,
            // and puts the field's key from ValueConverter.toKey in the message.
            throw new RuntimeException("Error while processing field '"
                    + ValueConverter.toKey(field.getDeclaringClass(), field.getName()) + "'", e)
                    ;
        }
    }

    @Override
    public final Object process(Object value)
    {
        return processField((Field)value);
    }
}
