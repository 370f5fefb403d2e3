/*
 * Builds, from a set of starting classes, a mapping from entity classes to their sorted property
 * lists, their key schemas and their type wrappers. The private constructor does all the work in
 * one pass. For each queued class it collects properties from fields, then from accessor methods,
 * then from per-class processors, all through one PropertyCollector. It queues the related entity
 * classes, and rejects the whole mapping if the property graph has a cycle. processMappings then
 * merges nested properties along the graph edges, resolveForeignKeys replaces each 1-n
 * relationship's class with a TypeKey, and buildTypeMap wraps every class reached. The public
 * getters only read the maps this leaves behind, except getConverter and getValidator, which build
 * adapters on demand under a lock on MappingSource.class.
 */
package com.syderix;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import philippe.gwt.application.gui.converter.Formatter;

/**
 * Mapping classes to entities. Describe property paths, their name, choose their converter or validator.
 * */
public final class EntityMapper implements MappingSource {

	/**
	 * Decides which fields ClassScanner.scanFields hands to the FieldProcessor of each queued
	 * class.
	 */
	private static AcceptanceFilter<Field> fieldFilter = new FieldFilter();

	/**
	 * Accepts a class as an entity; used when collecting the starting classes and when queuing
	 * related classes.
	 */
	private static final AcceptanceFilter<Class> classFilter = new AnnotationFilter();

	/**
	 * Orders each property list in place when registerEntity is called with mappingEnd set.
	 */
	private static Comparator<? super PathSegment> propertyComparator = new NameComparator();

	/**
	 * Passed with keysAccessor to ReflectiveFactory.fromAnnotation in getValidator to build the
	 * type-level validator.
	 */
	private static FieldValueSource<FieldBinding, Class> classAccessor = new ClassValueGetter();;

	private static FieldValueSource<FieldBinding, String[]> keysAccessor = new AnnotationValueAccessor();

	/**
	 * Passed with layoutAccessor to ReflectiveFactory.fromAnnotation in getConverter to build the
	 * type-level converter.
	 */
	private static FieldValueSource<FieldBinding, Class> typeAccessor = new TypeValueAccessor();

	private static FieldValueSource<FieldBinding, String[]> layoutAccessor = new LayoutValueAccessor();

	/**
	 * Shared zero-length class array.
	 */
	public static final Class[] EMPTY_CLASSES = {};

	/**
	 * Read-only int property named "id" on IdEntity, with every string and class array empty.
	 */
	private static final PathSegment idProperty =
		new ReadOnlyField(IdEntity.class, Integer.TYPE, "id", new String[0], new String[0], new String[0],
				new String[0], new Class[0], EMPTY_CLASSES);

	/**
	 * Key of IdEntity made of the single idProperty.
	 */
	private static final TypeKey idKey = new TypeKey(IdEntity.class, idProperty);

	/** Entity wrappers, including those of array types. */
	private Map<Class, TypeWrapper> entityTypes;

	/** Validator lookup by cache key. */
	private Map<String, StringTypedAdapter> nameValidators = new HashMap();

	/** Converter lookup by cache key. */
	private Map<String, FieldType> nameConverters = new HashMap();

	/** Key schema of every reachable entity. */
	private Map<Class, TypeKey> keys = new HashMap();

	/** Entities and individual persisted properties. */
	private Map<Class, EntityProperties> entities = new HashMap();

	/**
	 * Per-class processors, applied by collectConverters to a class and to each of its
	 * superclasses below Object.
	 */
	private Map<Class, ClassProcessor> classConverters;

	/** Validator override per type. */
	private Map<TypeSpec, StringTypedAdapter> fieldValidators;

	/** Annotations of each entity class. */
	private Map<Class, Set<Annotation>> entityAnnotations;

	/** Converter override per type. */
	private Map<TypeSpec, FieldType> converters;

	/**
	 * Per-class formatters; the constructor refuses any formatter class that
	 * ReflectionFacade.isAssignable relates to the type of a validator override.
	 */
	private Map<Class, Formatter> formatters;

	/** Build a mapping for a collection of potential entities. Entities actually follow the relationship links. */
	private EntityMapper(final Map<Class, ClassProcessor> classConverters, final Map<TypeSpec, FieldType> converters,
			final Map<TypeSpec, StringTypedAdapter> fieldValidators, final Map<Class, Formatter> formatters, final Class... argEntities) {
		// Collections.unmodifiableMap returns a read-only view, so later changes to the caller's
		// map still show through it.
		this.classConverters = Collections.unmodifiableMap(classConverters);
		this.fieldValidators = Collections.unmodifiableMap(fieldValidators);
		// Stays mutable until the end of the constructor: the loop fills it, and registerEntity
		// reads it to find which ancestors to resolve keys for.
		this.entityAnnotations = new HashMap<Class, Set<Annotation>>();
		this.converters = Collections.unmodifiableMap(converters);
		// Every formatter is checked against every entry of fieldValidators, so 2 formatters and 3
		// overrides make 6 checks; the first match throws.
		for (Map.Entry<Class, ?> format: formatters.entrySet()) {
			for (Map.Entry<TypeSpec, ?> convert: fieldValidators.entrySet()) {
				if (ReflectionFacade.isAssignable(convert.getKey().getType(), format.getKey())) {
					throw new RuntimeException("Formatter overrides converter format." +
							"Once there is a converter,its format prevails. converter is on type '" +
							convert.getKey().getType() + "' formatter is on type '" +
							format.getKey());
				}
			}
		}
		this.formatters = Collections.unmodifiableMap(formatters);

		// FOUNDATION.
		PropertyGraph<Class, ItemList, PropertyBucket> graph = new PropertyGraph();
		// First receives the accepted starting classes. Later, collectRelatedClasses uses it as
		// the closed set, so a class is queued at most once.
		Set<Class> processed = new HashSet();
		// Every class reached through a property, entity or not; buildTypeMap wraps each of them
		// at the end.
		Set<Class> related = new HashSet();
		// collectEntities completes this prefix with the rejected class and a closing quote.
		final String msgNotTableMapped =
				"Not an entity.Annotation '" + FieldBinding.class.getName() +
					"' is missing on class '";
			// Throws when classFilter rejects the first class of a starting class's hierarchy.
			collectEntities(processed, classFilter, msgNotTableMapped, argEntities);
			related.addAll(processed);
		// Used as a FIFO queue: remove(0) takes the oldest entry, so classes are processed
		// breadth-first in discovery order.
		List<Class> stack = new ArrayList();
		stack.addAll(processed);
		while (!stack.isEmpty()) {
			Class crtClass = stack.remove(0);

			/*
			 * Collecting meta data about the current processed class.
			 */

			// Annotations present on the current processed class.
			Set<Annotation> annotations = new HashSet(3);
			// Class.getAnnotation returns null when the annotation is absent, and HashSet accepts
			// that null element.
			annotations.add(crtClass.getAnnotation(FieldBinding.class));

			// Annotation of this class.
			entityAnnotations.put(crtClass, annotations);

			// Properties of this class.
			List<PathSegment> properties = new ArrayList(10);

			// Read through ReflectionFacade; a null result stops the whole build.
			final FieldBinding te = (FieldBinding) ReflectionFacade.getAnnotationOf(crtClass, FieldBinding.class);

			// Either the class is an entity or a 1-n relationship.
			if (te == null)
				throw new RuntimeException(
						"Neither entity not 1-n relationship.Ensure annotation " +
								ReflectionFacade.nameOf(FieldBinding.class) +
								" is not missing." + "type='" + crtClass.getName() + "'");

			// Filled while fields are scanned and read by processAccessorMethods, so fields must be
			// processed before accessor methods for a name clash to be detected.
			final Set<String> propertyNames = new HashSet(5);
			// One collector is built over the properties list, the name set, the graph and the
			// related set, which the rest of this iteration then reads.
			final Predicate<PathSegment> predicate = new PropertyCollector(this, related, graph, properties, propertyNames, crtClass);
			/*
			 * Processing fields.
			 */
			final AcceptanceFilter<Field> cfp = fieldFilter;
			// Fields are scanned only when Class.getAnnotation finds FieldBinding directly on this
			// class.
			if (crtClass.getAnnotation(FieldBinding.class) != null) {
				ClassScanner.scanFields(crtClass, cfp, new FieldProcessor(this, crtClass, predicate));
			}
			/*
			 * Processing accessor methods.
			 */
			processAccessorMethods(crtClass, predicate, propertyNames);

			/*
			 * PostProcessing
			 */

			
			collectConverters(crtClass, predicate);
			// Registering right away when no edge leaves this class in the graph.
			if (!graph.hasNode(crtClass) || graph.getEdgeCount(crtClass) == 0) {
				// A class with no outgoing edge is sorted and published now. The others are
				// published by processMappings once their last edge has been merged.
				registerEntity(crtClass, properties, true);
			}

			// Following the links to collect more classes.
			collectRelatedClasses(crtClass, properties, stack, processed, graph, classFilter, related);
		}
		// Any cycle fails the build, with a message that names the properties along each cycle.
		Set<Cycle<Class>> cycles = graph.getCycles();
		if (!cycles.isEmpty()) {
			StringBuilder msg = new StringBuilder();
			appendCycles(msg, cycles, graph);
			throw new RuntimeException(msg.toString());
		}

		// PHASE 2.
		// Merging the properties along the graph edges.
		processMappings(graph, true);
		
		// FINALIZING.

		resolveForeignKeys();
		// Frozen only after every registration, since registerEntity and processMappings write
		// these maps.
		entityAnnotations = Collections.unmodifiableMap(entityAnnotations);
		entities = Collections.unmodifiableMap(entities);
		// Type wrappers for every related class.
		buildTypeMap(related);
	}

	/**
	 * Maps with no overrides: with no formatters, the formatter check passes without any
	 * comparison.
	 */
	public EntityMapper(final Class... argEntities) {
		this(Collections.<Class, ClassProcessor>emptyMap(), Collections.<TypeSpec, FieldType>emptyMap(),
				Collections.<TypeSpec, StringTypedAdapter>emptyMap(),
				Collections.<Class, Formatter>emptyMap(), argEntities);
	}

	/**
	 * Checks that two annotations of the same property agree, and returns the first one.
	 * */
	static FieldOptions checkConsistent(String owner, FieldOptions first, FieldOptions second) {
		// Compares the two annotations element by element and throws on the first mismatch, naming
		// the element.
		if (first.isFlat() != second.isFlat()) {
			throw new RuntimeException(owner + ":flat() annotation field inconsistent.");
		}
		if (first.isEntity() != second.isEntity()) {
			throw new RuntimeException(owner + ":entity() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.elementTypes(), second.elementTypes())) {
			throw new RuntimeException(owner + ":elementType() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.authorizations(), second.authorizations())) {
			throw new RuntimeException(owner + ":authorizations() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.cardinality(), second.cardinality())) {
			throw new RuntimeException(owner + ":cardinality() annotation field inconsistent.");
		}
		// A mismatch means exactly one side is null, or both are set and differ. For example, null
		// against a validator class throws, while null against null passes.
		if (validatorClass(first) == null && validatorClass(second) != null
				|| validatorClass(second) == null && validatorClass(first) != null
				|| validatorClass(first) != null && !validatorClass(first).equals(validatorClass(second))) {
			throw new RuntimeException(owner + ":converter() annotation field inconsistent.");
		}
		if (converterClass(first) == null && converterClass(second) != null
				|| converterClass(second) == null && converterClass(first) != null
				|| converterClass(first) != null && !converterClass(first).equals(converterClass(second))) {
			throw new RuntimeException(owner + ":validator() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.key(), second.key())) {
			throw new RuntimeException(owner + ":key() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.layout(), second.layout())) {
			throw new RuntimeException(owner + ":layout() annotation field inconsistent.");
		}
		if (first.nullable() != second.nullable()) {
			throw new RuntimeException(owner + ":nullable() annotation field inconsistent.");
		}
		if (!first.regexp().equals(second.regexp())) {
			throw new RuntimeException(owner + ":regexp() annotation field inconsistent.");
		}
		if (!first.tooltip().equals(second.tooltip())) {
			throw new RuntimeException(owner + ":tooltip() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.converterArgs(), second.converterArgs())) {
			throw new RuntimeException(owner + ":converterArgs() annotation field inconsistent.");
		}
		if (!Arrays.equals(first.bounds(), second.bounds())) {
			throw new RuntimeException(owner + ":bounds() annotation field inconsistent.");
		}
		if (first.isReadable() != second.isReadable()) {
			throw new RuntimeException(owner + ":readable() annotation field inconsistent.");
		}
		if (first.visible() != second.visible()) {
			throw new RuntimeException(owner + ":writable() annotation field inconsistent.");
		}
		// Only the first annotation is returned; the second serves only for the checks.
		return first;
	}

	/**
	 * A non-empty regexp gives a PatternValidator. Otherwise null is returned, so callers skip
	 * chaining.
	 */
	private static FieldType buildConverter(FieldOptions tp) {
		if (tp.regexp().length() > 0) {	
			return new PatternValidator(tp.regexp());
		}
		return null;
	}

	/**
	 * Combines the two into one CompositeTransformer, in the order given.
	 */
	private static FieldType chainConverters(FieldType c1, FieldType c2) {
		return new CompositeTransformer(c1, c2);
	}

	/**
	 * Add the class of the property to the related classes.
	 * */
	private static Class addPropertyClass(Set<Class> related, PathSegment pd) {
		Class type;
		// For a 1-n relationship, the related class is held as the accessor's value;
		// resolveForeignKeys later replaces it with a TypeKey, so this must run before that.
		if (pd.is1NRelationship()) {
			type = (Class) pd.accessor().getValue();
		} else {
			type = pd.getType();
		}
		related.add(type);
		return type;
	}

	private static String propertyPath(final PathSegment point) {
		// For example, owner "Order" and name "customer" give "Order/customer".
		return point.getOwnerName() + "/" + point.getName();
	}

	/**
	 * Precedence, lowest to highest: the type-level factory, then the override map entry for the
	 * type, then the annotation's factory. For example, a base and an override with a missing
	 * factory return the override. Any exception is wrapped in a RuntimeException.
	 */
	private static <X> X resolveOverride(Class type, ReflectiveFactory base, Map<TypeSpec, X> overrides,
				ReflectiveFactory factory) {
		try {
			X ret = null;
			// A missing base leaves ret null, so the override or the factory must supply the
			// result.
			if (base.isMissing()) {

			} else {
				ret = (X) base.instantiate();
			}
			X valueCandidate = overrides.get(TypeSpec.of(type));
			ret = valueCandidate == null ? ret : valueCandidate;
			if (factory.isMissing()) {
				return ret;
			}
			ret = (X) factory.instantiate();
			return ret;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create a unique string key.
	 * */
	private static String cacheKey(Class type, Class overrideMarker, String[] params) {
		// For example, Integer with no marker and params {"0","10"} gives "class
		// java.lang.Integer##[0, 10]".
		return new StringBuilder().append(type.toString()).append("#").append(overrideMarker == null ? "" : overrideMarker.getName()).append(
				"#").append(Arrays.toString(params)).toString();
	}

	/**
	 * Wire the edges between nodes.
	 * */
	private void processMappings(PropertyGraph<Class, ItemList, PropertyBucket> ps, boolean mappingEnd) {
		// Each pair is an edge from an owner class (first) to a target class (second) of the
		// graph.
		for (Iterator<PointPair<Class>> i = ps.pairs(); i.hasNext();) {
			PointPair<Class> pair = i.next();
			// One of the 2 points could be null.
			if (pair.first == null || pair.second == null) {
				continue;
			}
			// The owner's item list receives the edge's properties at the bucket's insertIndex.
			ItemList itemList =
				(ItemList) ps.getList(pair.first);
			PropertyBucket list = (PropertyBucket) ps.getBucket(pair.first, pair.second);
			for (final PathSegment descriptor: list.properties) {
				if (descriptor.isNested()) {
					// The target must already be registered, either because it had no outgoing
					// edge or by an earlier pair in this loop; otherwise the build fails.
					EntityProperties nestedRegistry = this.getEntity(pair.second);
					if (nestedRegistry == null) {
						throw new RuntimeException("Undeclared entity in mapping constructor." +
																		 "class=" + pair.second);
					}
					List<PathSegment> shared = nestedRegistry.getProperties();
					// Each insert at the same index pushes the earlier ones right, so walking the
					// shared properties from last to first keeps them in their original order.
					for (int x = shared.size(); x-- > 0;) {
						// Path of the nested property followed by the path of the shared one.
						PathSegment[] head = CompositeSegment.segments(descriptor);
						PathSegment[] tail = CompositeSegment.segments(shared.get(x));
						PathSegment[] path = new PathSegment[head.length + tail.length];
						System.arraycopy(head, 0, path, 0, head.length);
						System.arraycopy(tail, 0, path, head.length, tail.length);
						itemList.items.add(list.insertIndex, new CompositeSegment(path));
					}
				} else {
					itemList.items.add(list.insertIndex, descriptor);
				}
			}
			// All the properties of owner have been fully registered, its key can be published.
			if (pair.last) {
				// registerEntity sorts the merged list, so the reversed order of descriptors
				// inserted at one index does not last.
				registerEntity(pair.first, ps.getList(pair.first).items, true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void collectConverters(Class type, Predicate<PathSegment> pathCollector) {
		Class<?> tpe = type;
		// Walks from the class up through its superclasses and stops before Object, so a
		// subclass's processor runs before its ancestors'.
		while (!tpe.equals(Object.class)) {
			ClassProcessor classConverter = classConverters.get(tpe);
			if (classConverter != null) {
				classConverter.process(pathCollector);
			}
			tpe = tpe.getSuperclass();
		}
	}

	/**
	 * fieldNames was filled by the field scan, so it must run before this method for a field and
	 * method clash to be caught.
	 */
	private void processAccessorMethods(Class type, Predicate<PathSegment> pathCollector, Set<String> fieldNames) {
		// The property names already processed by methods.
		final HashSet methodPropertyNames = new HashSet(5);
		final MethodAnnotationProcessor mnProc;
		final FieldBinding te = (FieldBinding) type.getAnnotation(FieldBinding.class);
		if (te != null) {
			Map<String, AnnotatedProperty> propertyBuilders =
				new HashMap(10);
			// The processor fills propertyBuilders, one entry per property name with its getter,
			// setter and annotation.
			mnProc = new MethodAnnotationProcessor(propertyBuilders);
			ClassScanner.scanMethods(type, new AnnotatedMethodFilter(), mnProc);
			for (Map.Entry<String, AnnotatedProperty> e: propertyBuilders.entrySet()) {
				TypeSpec dataType = null;
				PropertyAccessor read = null;
				PropertyAccessor write = null;
				try {
					read = (PropertyAccessor) e.getValue().getGetter();
					write = (PropertyAccessor) e.getValue().getSetter();
					FieldOptions pa = (FieldOptions) e.getValue().getAnnotation();
					// An empty annotation name falls back to the map key.
					String propName = pa.name().length() == 0 ? e.getKey() : pa.name();
					// The getter's type is used when there is a getter, otherwise the setter's.
					dataType = read == null ? write.getPropertyType() : read.getPropertyType();
					Class hostEntity = read == null ? write.getOwnerClass() : read.getOwnerClass();
					// An empty key array becomes null.
					String[] key = pa.key().length == 0 ? null : pa.key();

					Cardinality cardinality =
						Cardinality.parse(pa.cardinality());
					String[] ops = pa.authorizations();

					// Registering.
					if (fieldNames.contains(propName)) {
						throw new RuntimeException("Ambiguous property defined by both field and method.");
					} else if (methodPropertyNames.contains(propName)) {
						continue;
					} else {
						methodPropertyNames.add(propName);
					}
					// The converter and validator are both passed on; applyProperty rejects a
					// property that has both.
					FieldType convert = getConverter(dataType.getType(), pa);
					Validator validate = getValidator(dataType, pa);
					applyProperty(convert, validate, pa,
						new PropertyBuilder(read, write, hostEntity, dataType, propName,
							pa.nullable(), pa.visible(), key, pa.layout(), pa.getOrder(), cardinality, convert, pa
								.isReadable(), ops, elementTypes(dataType, pa.isAbstract(), pa.elementTypes()),
							pa.isFlat(), pa.isKey(), pa.isAbstract(), validate,
							dataType.getType().getAnnotation(FieldBinding.class) != null), pathCollector);
				} catch (Exception e1) {
					throw new RuntimeException("Error while processing field '" +
						ValueConverter.toKey(dataType.getType(),
							(write == null ? read : write).getPropertyName()) + "'", e1);
				}
			}
		}
	}

	/**
	 * Records each property's class in related, and queues that class when classFilter accepts it
	 * and it has not been processed yet.
	 */
	private static void collectRelatedClasses(Class clazz, List<PathSegment> shared,
			List<Class> queued, Set<Class> processed, PropertyGraph<Class, ItemList, PropertyBucket> graph,
			AcceptanceFilter<Class> filter, Set<Class> related) {
		for (PathSegment descriptor: shared) {
			Class nest = addPropertyClass(related, descriptor);
			if (classFilter.isAccepted(nest)) {
				collectClosure(queued, nest, processed, filter);
				// The types from PathSegment.nestedTypes() are queued as well when accepted.
				for (Class elementType: PathSegment.nestedTypes()) {
					if (classFilter.isAccepted(elementType)) {
						collectClosure(queued, elementType, processed, filter);
					}
				}
			}
		}
		// For each edge leaving the class, nested property types are offered for queuing, and
		// every property's class is recorded as related.
		if (graph.hasNode(clazz)) {
			for (Iterator<Class> i = graph.neighbors(clazz).iterator(); i.hasNext();) {
				PropertyBucket edge = graph.getBucket(clazz, i.next());
				for (final PathSegment d: edge.properties) {
					if (d.isNested()) {
						collectClosure(queued, d.getType(), processed, filter);
					}
					addPropertyClass(related, d);
				}
			}
		}
	}

	/**
	 * Register the class in metadata and check for a complete entity.
	 * */
	private void registerEntity(Class stamp, List<PathSegment> result, boolean mappingEnd) {
		// Sorting is done in place on the caller's list.
		if (mappingEnd) {
			Collections.sort(result, propertyComparator);
		}
		// -- Registration --
		entities.put(stamp, new EntityProperties(result));
		// Resolving key set of the class and of its registered ancestors.
		for (Class resolved = stamp;
			resolved != null && entityAnnotations.containsKey(resolved);
			resolved = resolved.getSuperclass()) {
			// A key that is already resolved is kept. continue, rather than break, still lets
			// higher ancestors be resolved.
			if (keys.containsKey(resolved)) {
				continue;
			}
			FieldBinding ta =
				(FieldBinding) ReflectionFacade.getAnnotationOf(resolved, FieldBinding.class);
			if (ta == null) {
				throw new RuntimeException("Not an entity,set the annotation " +
						ReflectionFacade.nameOf(FieldBinding.class) +
						" on  class '" + resolved + "'");
			}
			List<PathSegment> keyElements = new ArrayList(10);
			for (PathSegment property: entities.get(resolved).getProperties()) {
				FieldOptions pann =
					(FieldOptions) property.getAnnotation(FieldOptions.class);
				// Key properties must be non-nullable and single-level, or the build fails.
				if (pann.isKey()) {
					if (property.isNullable()) {
						throw new RuntimeException(
								"Nullable properties cannot be part of a key." +
										" property='" + propertyPath(property) + "'");
					}
					if (property.isNested()) {
						throw new ProviderException("Multi level keys. property='" +
														 propertyPath(property) + "'");
					}
					keyElements.add(property);
				}
			}
			// A class with no key property gets no entry, so a later registration of a subclass
			// tries it again.
			if (!keyElements.isEmpty()) {
				keys.put(resolved, new TypeKey(resolved, keyElements));
			}
			keyElements.clear();
		}
	}

	/**
	 * For a cycle A, B, A, the edges A to B and B to A are named by the first property of each
	 * bucket, joined with commas.
	 */
	private static void appendCycles(StringBuilder msg, Set<Cycle<Class>> cycles,
			PropertyGraph<Class, ItemList, PropertyBucket> graph) {
		msg.append("Mutual inclusion of table mapped objects.");
		msg.append('\n');
		for (Iterator<Cycle<Class>> it = cycles.iterator(); it.hasNext();) {
			Cycle<Class> cycle = it.next();
			int count = 0;
			int index = 0;
			Class first = null;
			for (Class last: cycle) {
				if (index > 0) {
					if (count > 0) {
						msg.append(',');
					}
					count++;
					msg.append(graph.getBucket(first, last).properties.get(0).getName());
				}
				first = last;
				index++;
			}
			// A single-element cycle has no edge to name, so the cycle itself is printed.
			if (index == 1) {
				// Self-cycle.
				msg.append(cycle);
			}
			msg.append('\n');
		}
	}

	/**
	 * Add a wrapper for every class, an array type wrapping the wrapper of its component type.
	 * */
	private void buildTypeMap(Collection<Class> entityClasses) {
		// An array type wraps the wrapper of its component type, which is created first when
		// missing; for example, String[] gives a String wrapper and then a String[] wrapper around
		// it.
		entityTypes = new HashMap();
		for (Class type: entityClasses) {
			TypeWrapper itemWrapper = null;
			if (type.isArray()) {
				Class itemType = type.getComponentType();
				itemWrapper = entityTypes.get(itemType);
				if (itemWrapper == null) {
					itemWrapper = new TypeWrapper(itemType);
					entityTypes.put(itemType, itemWrapper);
				}
			}
			TypeWrapper wrapper = itemWrapper == null ? new TypeWrapper(type) : new TypeWrapper(type, itemWrapper);
			entityTypes.put(type, wrapper);
		}
	}

	/**
	 * closed is local to this call, so duplicates are dropped only among the given arguments;
	 * composition receives each accepted one.
	 */
	private static void collectEntities(Set<Class> composition, AcceptanceFilter<Class> filter,
			String msgNotTableMapped, Class... argEntities) {
		HashSet<Class> closed = new HashSet();
		for (Class type : argEntities) {
			if (collectClosure(composition, type, closed, filter) == false) {
				throw new RuntimeException(msgNotTableMapped + type + "'");
			}
		}
	}

	/**
	 * Collect the closure of the class.
	 * */
	private static boolean collectClosure(Collection<Class> compos, Class type, Collection<Class> closed,
			AcceptanceFilter<Class> filter) {
		// Returns false only when the first class of the hierarchy is rejected; rejected ancestors
		// after it are ignored. The type itself, never an ancestor, is added at most once, at the
		// first accepted class.
		int i = 0;
		for (Class resolved: new ClassHierarchy(type)) {
			if (filter.isAccepted(resolved)) {
				if (!closed.contains(type)) {
					closed.add(type);
					compos.add(type);
				}
			} else {
				if (i == 0) {
					return false;
				}
			}
			i++;
		}
		return true;
	}

	public static Class[] elementTypes(TypeSpec type, boolean abs, Class[] elementTypes) {
		// Element types on a non-abstract property are allowed only for an array whose one element
		// type equals its component.
		if (elementTypes.length > 0 && !abs) {
			if (!(type.getType().isArray() && elementTypes.length == 1
					&& type.getType().getComponentType().equals(elementTypes[0]))) {
				throw new RuntimeException("'elementType' " + Arrays.toString(elementTypes)
						+ " conflicts with 'isAbstract'=false");
			}
		}
		// An array defaults to its component type, for example String[] to {String}. Each element
		// type must pass the isAssignable check against the component.
		if (type.getType().isArray()) {
			Class component = type.getType().getComponentType();
			Class[] ret = elementTypes.length == 0 ? (new Class[] {component}) : elementTypes;
			int i = ret.length;
			Class[] types = new Class[ret.length];
			while (i-- > 0) {
				if (ReflectionFacade.isAssignable(component, ret[i])) {
					types[i] = ret[i];
				} else {
					throw new RuntimeException("Element type cannot be stored in the array." + "which requires "
							+ component.getName());
				}
			}
			return types;
		} else {
			// A collection defaults to {Object} and returns a copy of the given element types
			// unchecked.
			if (ReflectionFacade.isAssignable(Collection.class, type.getType())) {
				Class[] ret = elementTypes.length == 0 ? (new Class[] {Object.class}) : elementTypes;
				int i = ret.length;
				Class[] types = new Class[ret.length];
				while (i-- > 0) {
					types[i] = ret[i];
				}
				return types;
			}
		}
		// For any other type, element types are rejected and ReflectionFacade.knownClasses is
		// returned.
		if (elementTypes.length > 0) {
			throw new ProviderException("'elementType' annotation is only for an array or a collection.");
		}
		return ReflectionFacade.knownClasses;
	}

	private static Class<? extends FieldType> converterClass(FieldOptions pa) {
		// ValidatorBase serves as the "not set" marker for validator(), giving null.
		return pa.validator().equals(ValidatorBase.class) ? null : pa.validator();

	}

	/**
	 * Foreign keys are resolved only after all metadata has been collected.
	 * */
	private void resolveForeignKeys() {
		// Runs after all entities are registered, so both the property lists and the key map are
		// complete.
		for (EntityProperties entityDescriptors :entities.values()) {
			int i = entityDescriptors.size();
			while (i-- > 0) {
				PathSegment property = entityDescriptors.getProperty(i);
				TypeKey key = null;
				Map<Class, EntityProperties> crtRegistry = entities;
				if (property.is1NRelationship()) {
					Class related = (Class) property.accessor().getValue();
					// The identity check against the shared EMPTY_KEYS array tells whether named
					// foreign keys were given.
					if (property.getForeignKeys() != PathSegment.EMPTY_KEYS) {
						EntityProperties relatedRegistry = crtRegistry.get(related);
						PathSegment[] foreignKey = new PathSegment[property.getForeignKeys().length];
						// Each named foreign key must be a property of the related entity, or the
						// build fails.
						for (int y = foreignKey.length; y-- > 0;) {
							foreignKey[y] = relatedRegistry.findProperty(property.getForeignKeys()[y]);
							if (foreignKey[y] == null) {
								throw new RuntimeException("foreign key property '" +
																				 property.getForeignKeys()[y] +
																				 "' not found on entity '" +
																				 relatedRegistry + "'");
							}
						}
						key = new TypeKey(related, foreignKey);
					} else {
						// Without named foreign keys, the related class's own key is used. It may
						// be null, and then the accessor value stays the class.
						key = keys.get(related);
					}
				}
				if (key != null) {
					property.accessor().setValue(key);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	static void applyProperty(FieldType converter, Validator validator,
			FieldOptions ann, PathSegment property, Predicate<PathSegment> pathCollector) {
		// A property may have at most one of a validator and a converter, and a regexp needs one
		// of them.
		if (validator != null && converter != null) {
			throw new RuntimeException("Property can't have both a validator and a converter.");
		}
		String regexp = ann.regexp().equals("") ? null : ann.regexp();
		if (validator == null && converter == null && regexp != null) {
			throw new RuntimeException(
					"regexp() requires either cast() or validator() , or a type level validator or converter.");
		}
		PathSegment pd = property;
		if (validator != null) {
			// Called only for its checks; the returned array is discarded.
			elementTypes(TypeSpec.of(validator.getType()), validator.isAbstract(), ReflectionFacade.knownClasses);
			pd = new ConvertingProperty(validator, property, validator
					.isAbstract(), validator.getType().getAnnotation(FieldBinding.class) != null);
		}
		// The property, wrapped in a ConvertingProperty when there is a validator, is resolved
		// before it reaches the collector.
		pd.resolve();

		pathCollector.accept(pd);
	}

	static Class<? extends Validator> validatorClass(FieldOptions annotation) {
		// DefaultMarker serves as the "not set" marker for converter(), giving null.
		return annotation.converter().equals(DefaultMarker.class) ? null : annotation.converter();
	}

	/**
	 * Return the entity descriptors registered for this type, or null.
	 * */
	@Override
	public final EntityProperties getEntity(final Class clazz) {
		// null when the class was never registered.
		return entities.get(clazz);
	}

	/**
	 * Default parser for the type overridden by the annotation marker class.
	 * */
	public final Validator getValidator(TypeSpec type, FieldOptions pa) {
		// The lookup runs once without the lock and again under it. The lock is on
		// MappingSource.class, so it is shared by every instance.
		Validator validator = nameValidators.get(cacheKey(type.getType(), converterClass(pa),
				pa.bounds()));
		if (validator == null) {
			synchronized (MappingSource.class) {
				validator = nameValidators
						.get(cacheKey(type.getType(), converterClass(pa), pa.bounds()));
				if (validator == null) {
					// Resolved from the type-level factory, then the fieldValidators override,
					// then the converter() class of the annotation with converterArgs.
					validator =
						resolveOverride(type.getType(),
								ReflectiveFactory.fromAnnotation(type.getType(), classAccessor, keysAccessor),
								this.fieldValidators,
								new ReflectiveFactory(validatorClass(pa), pa.converterArgs()));
					// With a non-empty regexp, the adapter's delegate is chained with a
					// PatternValidator and wrapped in a new StringConverterAdapter.
					if (validator != null && validator instanceof StringTypedAdapter) {
						// Chain the converter and validator.
						FieldType fieldConverter = buildConverter(pa);
						if (fieldConverter != null) {
							StringTypedAdapter adapter = (StringTypedAdapter) validator;
							fieldConverter = chainConverters(adapter.getDelegate(), fieldConverter);
							validator = new StringConverterAdapter(this, fieldConverter, adapter);
						}
					}
				}
			}
		}
		return validator;
	}

	public final FieldType getConverter(final Class itemType, FieldOptions pa) {
		// Built like the validator, but from the type-level converter, the converters override
		// map, and the validator() class with bounds as its arguments.
		final String key = cacheKey(itemType, converterClass(pa), pa.bounds());
		FieldType converter = nameConverters.get(key);
		if (converter == null) {
			synchronized (MappingSource.class) {
				converter = nameConverters.get(key);
				if (converter == null) {
					converter =
						resolveOverride(itemType,
								ReflectiveFactory.fromAnnotation(itemType, typeAccessor, layoutAccessor), converters,
								new ReflectiveFactory(converterClass(pa), pa.bounds()));
					if (converter != null) {
						FieldType fieldConverter = buildConverter(pa);
						if (fieldConverter != null) {
							converter = chainConverters(converter, fieldConverter);
						}
					}
				}
			}
		}
		return converter;
	}

	/**
	 * Return the classes whose annotations have been collected.
	 * */
	@Override
	public final Set<Class> getEntityClasses() {
		// The classes the constructor's loop processed, as a view of a read-only map.
		return entityAnnotations.keySet();
	}

	@Override
	public final TypeWrapper[] getEntityTypes(Class... arg) {
		// Results keep the argument order; the first unknown type throws.
		TypeWrapper[] ret = new TypeWrapper[arg.length];
		int i = ret.length;
		while (i-- > 0) {
			ret[i] = getEntityType(arg[i]);
		}
		return ret;
	}

	@Override
	public final TypeWrapper getEntityType(Class type) {
		// Only classes recorded as related by the constructor are found; any other type throws.
		TypeWrapper ret = entityTypes.get(type);
		if (ret == null) {
			throw new RuntimeException("Type not found." + type.getName());
		}
		return ret;
	}
}
