/*
 * Wraps one property path relative to the entity held by an EntityPathResolver, with the empty
 * path as the root that stands for the entity itself. The constructor reads the path's last
 * segment once to fix type, readability, writability, bounds, child types and item types. Values
 * are re-read on each access by evaluating the path against the owner's current entity. Writes
 * through setValue and setItem go through the path or collection and then pass this node to
 * owner.fireChange. Children are built by extending the path and asking the owner to resolvePath
 * it.
 */
package com.syderix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class PropertyNode implements Iterable<PropertyNode> {
    private static PathElements<PathSegment> EMPTY_PATH = new PathElements<PathSegment>(
            new PathSegment[0]);

    private static NamingStrategy namingStrategy = new DefaultNaming();
    private static NamingStrategy fallbackNaming
        = new AlternateNaming();
    /**
     * Shared zero-length result used as the root's child types.
     */
    private static TypeWrapper[] EMPTY_TYPES = new TypeWrapper[0];

    private EntityPathResolver      owner;
    private TypeWrapper              type;
    private TypeWrapper[]            childTypes;
    private TypeWrapper[]            itemTypes;
    private RangeSpec                range;
    private PathElements<PathSegment> path;
    private boolean                   writable;
    private boolean                   readable;
    private boolean                   indexed;
    /**
     * Set, every value access throws through checkNotProxy; equals also compares it.
     */
    private boolean                   proxy = false;

    /**
     * Only the path's last segment is consulted; the root has none, so it takes defaults.
     */
    private PropertyNode(EntityPathResolver owner, PathElements<PathSegment> path) {
        this.owner = owner;
        this.path  = path;
        // Indexed only when a last segment exists and reports itself indexed.
        this.indexed = ((!path.isEmpty()) && (path.last().isIndexed()));

        Class type;
        if (isRoot()) {
            // The root's type is the runtime class of the entity, not a declared type.
            type = owner.getEntity().getClass();
        } else {
            type = path.last().getType();
        }

        // The root is always readable and writable.
        this.writable = isRoot()
                        || path.last().isWritable();
        this.readable = isRoot()
                        || path.last().isReadable();
        // Managed segments get the configuration's entity type; all others get a plain wrapper.
        this.type = ((!path.isEmpty()) && (path.last().isManaged()))
                    ? owner.getConfiguration().getEntityType(type)
                    : new TypeWrapper(type);

        // range stays null at the root.
        if (!path.isEmpty()) {
            this.range = new RangeSpec(path.last().getLowerBound(),
                                        path.last().getUpperBound());
        }

        this.childTypes = path.isEmpty()
                              ? EMPTY_TYPES
                              : toTypes(this.path.last().getChildClasses());
        // Item types exist only for one-to-many segments: arrays use their component type, the six
        // listed collection classes use Object's entity type, and any other class leaves itemTypes
        // null.
        if (is1NRelationship()) {
            if (type.isArray()) {
                this.itemTypes = new TypeWrapper[] { owner
                        .getConfiguration().getEntityType(
                        type.getComponentType()) };
            } else if (type.equals(Collection.class)
                    || type.equals(Set.class)
                    || type.equals(List.class)
                    || type.equals(ArrayList.class)
                    || type.equals(HashSet.class)
                    || type.equals(TreeSet.class)) {
                this.itemTypes = new TypeWrapper[] { owner
                        .getConfiguration().getEntityType(Object.class) };
            }

            // For indexed segments the generic guess is replaced by the segment's own item
            // classes.
            if ((this.itemTypes != null) && (this.indexed)) {
                this.itemTypes = owner.getConfiguration().getEntityTypes(
                        path.last().getItemClasses());
            }
        }
    }

    // Package-level entry to the private constructor.
    PropertyNode(EntityPathResolver owner, PathElements<PathSegment> path, byte unused) {
        this(owner, path);
    }

    /**
     * Wraps each class at the same position; an empty array gives an empty array.
     */
    private static TypeWrapper[] toTypes(Class[] types) {
        TypeWrapper[] wrappers = new TypeWrapper[types.length];

        for (int i = wrappers.length; --i >= 0;) {
            wrappers[i] = new TypeWrapper(types[i]);
        }

        return wrappers;
    }

    private void checkNotProxy() {
        if (this.proxy) {
            throw new RuntimeException("Can't do that on a proxy.");
        }
    }

    private boolean isRoot() {
        return (this.path.size() == 0);
    }

    private boolean is1NRelationship() {
        return ((!isRoot())
                && (path.last().is1NRelationship()));
    }
    
    public final TypeWrapper getType() {
        return this.type;
    }

    public final ListenerRegistration addListener(PropertyListener key) {
        return this.owner.addListener(key, this.path);
    }

    /**
     * Chooses by the declared raw class, not the runtime value, in the order array, list, other
     * collection, map. For a collection it walks the iterator and returns null when position is
     * out of range, including negatives. For a map it returns the Map.Entry at that position in
     * iteration order, not its value.
     */
    public final <X> X getItem(int position) {
        checkNotProxy();

        if (!this.readable) {
            throw new RuntimeException("Not readable.");
        }

        if (this.type.getRawClass().isArray()) {
            return (X) ReflectionFacade.getArrayElement(getValue(), position);
        }

        if (ReflectionFacade.isList(this.type.getRawClass())) {
            return (X) ((List) getValue()).get(position);
        }

        if (ReflectionFacade.isCollection(this.type.getRawClass())) {
            int index = 0;
            X result;

            for (Iterator iter = ((Collection) getValue()).iterator(); iter
                    .hasNext();) {
                result = (X) iter.next();

                if (index == position) {
                    return result;
                }

                index++;
            }

            return null;
        }

        if (ReflectionFacade.isMap(this.type.getRawClass())) {
            X result;
            int index = 0;

            for (Iterator i = ((Map) getValue()).entrySet().iterator(); i
                    .hasNext();) {
                result = (X) i.next();

                if (index == position) {
                    return result;
                }

                index++;
            }

            return null;
        }

        throw new RuntimeException("Not a collection.");
    }

    /**
     * Lists replace the element by removing and then inserting at index, so index must already
     * exist. Sets ignore index and only add value. Other collections and maps are rejected, and a
     * change is fired only after a successful write.
     */
    public final <X> void setItem(int index, X value) {
        checkNotProxy();

        if (!this.writable) {
            throw new RuntimeException("Not writable.");
        }

        if (this.type.getRawClass().isArray()) {
            ReflectionFacade.setArrayElement(getValue(), index, value);
        } else {
            if (ReflectionFacade.isList(this.type.getRawClass())) {
                List list = (List) getValue();

                list.remove(index);
                list.add(index, value);
            } else if (ReflectionFacade.isSet(this.type.getRawClass())) {
                ((Set) getValue()).add(value);
            } else if (ReflectionFacade.isCollection(this.type.getRawClass())) {
                throw new ReadOnlyException(this.type.getRawClass().getName());
            } else if (ReflectionFacade.isMap(this.type.getRawClass())) {
                throw new ReadOnlyException(this.type.getRawClass().getName());
            } else {
                throw new RuntimeException("Not a collection.");
            }
        }

        this.owner.fireChange(this);
    }

    /**
     * Writes through the path onto the owner's entity, then notifies the owner; the root cannot be
     * replaced.
     */
    public final void setValue(Object value) {
        checkNotProxy();

        if (this.path.size() == 0) {
            throw new ReadOnlyException(
                                        "Can't change root value.");
        }

        this.path.setValue(this.owner.getEntity(), value);

        this.owner.fireChange(this);
    }

    /**
     * A null value has no children, so it throws. For one-to-many nodes, index selects an item
     * through a ChildFilter appended to the path. Otherwise it selects the index-th property the
     * configuration lists for this type, and that property's single segment is concatenated to the
     * path.
     */
    public final PropertyNode getChild(int index) {
        checkNotProxy();

        if (getValue() == null) {
            throw new RuntimeException(
                                       "null entity value does not have children."
                                               + this.path);
        }

        PropertyNode child;

        if (is1NRelationship()) {
            Cardinality cardinality;

            checkNotProxy();

            cardinality = isRoot() 
                          ? null 
                          : this.path.last().getCardinality();
            
            // Keeps the segment's optionality and sets multiplicity from isMultiValued: optional
            // gives ZERO_OR_MORE or ZERO_OR_ONE, and required gives ANY_ONE_OR_MORE or
            // EXACTLY_ONE.
            if (cardinality.isOptional()) {
                cardinality = isMultiValued() 
                              ? Cardinality.ZERO_OR_MORE
                              : Cardinality.ZERO_OR_ONE;
            } else {
                cardinality = isMultiValued()
                              ? Cardinality.ANY_ONE_OR_MORE
                              : Cardinality.EXACTLY_ONE;
            }

            child = this.owner.resolvePath(this.path
                    .append(new ChildFilter(this, index, null,
                                            cardinality)));
        } else {
            
            PathSegment subPathElement = this.owner.getConfiguration()
                              .getEntity(this.type.getRawClass())
                              .getProperty(index);
            PathElements<PathSegment> subPath = new PathElements<PathSegment>(
                    new PathSegment[] { subPathElement });

            checkNotProxy();

            child = this.owner.resolvePath(this.path
                    .concat(subPath));
            
        }

        return child;
    }

    /**
     * Evaluated fresh on every call; nothing is cached in the node.
     */
    public final Object getValue() {
        checkNotProxy();
        
        return this.path.getValue(this.owner.getEntity());
    }

    public final PathElements<PathSegment> getPath() {
        return this.path;
    }

    public final boolean isMultiValued() {
        return ((!isRoot())
                && (this.path.last().isMultiValued()));
    }

    /**
     * For one-to-many nodes, returns -1 when the value is null, otherwise the array length,
     * collection size or map size; other types throw. For other nodes it returns the configured
     * entity's size for this class, or 0 when the class is not a configured entity.
     */
    public final int size() {
        int count;
        
        checkNotProxy();

        if (is1NRelationship()) {
            if (getValue() == null) {
                return -1;
            }
            if (this.type.getRawClass().isArray()) {
                count = ReflectionFacade.getArrayLength(getValue());
            } else if (ReflectionFacade.isAssignable(Collection.class, this.type.getRawClass())) {
                count = ((Collection) getValue()).size();
            } else if (ReflectionFacade.isAssignable(Map.class, this.type.getRawClass())) {
                count = ((Map) getValue()).size();
            } else {
                throw new ReadOnlyException("type=" + this.type.getRawClass().getName());
            }
        } else {
            count = (this.owner.getConfiguration().getEntityClasses().contains(
                    this.type.getRawClass())) ? this.owner.getConfiguration()
                    .getEntity(this.type.getRawClass())
                    .size() : 0;
        }
        return count;
    }

    @Override
    public final boolean equals(Object other) {
        // Owners are compared by identity, paths by equals; hashCode uses only the path, which
        // stays consistent because equal nodes have equal paths.
        return ((other instanceof PropertyNode) && (((PropertyNode) other).owner == this.owner)
                && (((PropertyNode)other).path.equals(this.path)) 
                && (((PropertyNode)other).proxy == this.proxy) );
    }

    public final String getName() {
        if (isRoot()) {
            return "";
        }

        PathSegment pathElement = this.path.last();
        // Called only for its checks, and the result is discarded, so a proxy node throws here.
        getValue();

        return pathElement.getName();
    }

    public final boolean isReadable() {
        return this.readable;
    }

    public final boolean isWritable() {
        return this.writable;
    }

    @Override
    public final int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public final Iterator<PropertyNode> iterator() {
        return new NodeIterator(this);
    }

    @Override
    public final String toString() {
        // Reads the current value, so printing a proxy node throws.
        return this.path.toString() + "="
               + getValue();
    }
}
