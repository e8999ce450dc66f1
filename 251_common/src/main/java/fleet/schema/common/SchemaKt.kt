/*
 * Builds schema trees from Kotlin types, using reflection and kotlinx.serialization serializers.
 * It also wraps plain values and JSON elements as Checkable nodes, and turns the analyzers of a
 * schema's data kind into reactive checkers. schemaForType first resolves the effective type:
 * StringSerializer becomes String, and a DataSerializer becomes its last type argument. It then
 * picks an enum, any, array, map, value or object schema, recursing into element types and
 * constructor parameters. Defaults for optional object properties are read from a stub instance
 * that getStubValue builds with zero-like values. collectDataCheckers reads the SchemaDataKind
 * from schema meta and wraps each analyzer in a SchemaDataChecker, whose flow emits
 * AnalysisStarted before each result.
 */
package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query
import fleet.kernel.rete.map
import fleet.kernel.rete.product
import fleet.kernel.rete.query
import fleet.kernel.rete.queryOf
import fleet.schema.protocol.SchemaDataKind
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.assoc
import fleet.util.serialization.DataSerializer
import fleet.util.serialization.StringSerializer
import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.allSupertypes
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.isSuperclassOf
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Every log call in this file checks the level first, so messages are only built when that level
 * is enabled.
 */
internal val logger = KLoggers.logger(Schema::class)

/**
 * Searches for property even if there're too many properties with the same name.
 */
internal infix fun <T> List<Checkable.Property<T>>.getAll(key: String): List<Checkable.Property<T>> = filter { it.key.asOf(String::class) == key }

/**
 * Searches only for single property with [key]. If there're multiple properties - throws [IllegalArgumentException].
 */
infix operator fun <T> List<Checkable.Property<T>>.get(key: String): Checkable.Property<T>? {
  // Keys are matched through asOf(String::class), so a key whose value is not a String never
  // matches, for example an Int map key wrapped by Checkable.
  val all = getAll(key)
  // Duplicates can occur because asMap returns a list of properties rather than a map; only the
  // first two matches appear in the message.
  if (all.size > 1) throw IllegalArgumentException("Collection contains more than one matching element: ${all[0]}, ${all[1]}")
  return all.firstOrNull()
}

/**
 * Follows chains of references until it reaches a schema that is not a SchemaReference.
 */
fun Schema.dereference(): Schema = when (this) {
  is SchemaReference -> inner.dereference()
  else -> this
}

/**
 * The reference exists before the schema is built, so the builder can place it in nested
 * positions; linkTo then points it at the finished schema, which closes the cycle.
 */
fun recursiveSchema(build: UnionSchema.Context.(SchemaReference) -> Unit): Schema {
  val reference = SchemaReference()
  val schema = schema { build(reference) }
  reference.linkTo(schema)
  return schema
}

/**
 * No variants gives an AnySchema carrying the meta; any meta forces a union; a single variant with
 * empty meta is returned unwrapped; two or more variants form a union.
 */
fun schema(build: UnionSchema.Context.() -> Unit ): Schema {
  val ctx = UnionSchema.Context()
  ctx.build()
  return when {
    ctx.variants.isEmpty() -> AnySchema(ctx.meta.persistent())
    !ctx.meta.isEmpty() -> UnionSchema(ctx) // if there's some meta it always forms union with any
    ctx.variants.size == 1 -> ctx.variants.first()
    else -> UnionSchema(ctx)
  }
}

/**
 * Checks [node] against each schema in the list and returns the first successful result, or null.
 */
internal fun <T> List<Schema>.tryCheckAll(node: Checkable<T>): SchemaCheckingResult<T>? {
  // The sequence is lazy, so schemas after the first success are never checked; if every schema
  // fails, all the failures are discarded and null is returned.
  return asSequence().map { it.check(node) }.firstOrNull { it is SchemaCheckingSuccess }
}

/**
 * On success the list holds the warnings, on failure the violations.
 */
fun <T> SchemaCheckingResult<T>.listViolations(): List<SchemaViolation<T>> {
  return when(this) {
    is SchemaCheckingSuccess -> warnings.toList()
    is SchemaCheckingFailure -> violations.toList()
  }
}

/**
 * With errorsOnly=true (the default), a success that has warnings still counts as suitable; with
 * false, any warning moves the item to unsuitable together with its warnings. Failures always go
 * to unsuitable.
 */
fun <T> Schema.split(items: Iterable<Checkable<T>>, errorsOnly: Boolean = true): Pair<List<T>, List<Pair<T, List<SchemaViolation<T>>>>> {
  val suitable = mutableListOf<T>()
  val unsuitable = mutableListOf<Pair<T, List<SchemaViolation<T>>>>()
  items.forEach { node ->
    when(val result = this.check(node)) {
      is SchemaCheckingSuccess -> {
        val warnings = result.listViolations()
        if (!errorsOnly && warnings.isNotEmpty()) {
          unsuitable.add(node.value to warnings)
        }
        else {
          suitable.add(node.value)
        }
      }
      is SchemaCheckingFailure -> unsuitable.add(node.value to result.listViolations())
    }
  }
  return suitable to unsuitable
}

/**
 * Wrapping is shallow: each call to asMap or asList wraps the children afresh.
 */
fun Checkable(any: Any?): Checkable<Any?> = object : Checkable<Any?> {
  override val value: Any?
    get() = any

  override val isNull: Boolean get() = any == null

  override fun asMap(): List<Checkable.Property<Any?>>? {
    // Each property gets a new Any() as its first argument, so no two properties share that value.
    return (any as? Map<*, *>)?.map { (k, v) -> Checkable.Property(Any(), k.let { Checkable(it) }, v.let { Checkable(it) }) }
  }

  override fun asList(): List<Checkable<Any?>>? {
    return (any as? List<*>)?.map { it.let { Checkable(it) } }
  }

  override fun <R : Any> asOf(kClass: KClass<R>): R? {
    // Requires an exact class match: an Int value asked for as Long gives null, and so does a
    // subclass instance.
    return if (any != null && any::class == kClass) {
      any as R
    } else {
      null
    }
  }
}

/**
 * Keys are rewrapped as JsonPrimitive so that getAll's asOf(String::class) can decode them back to
 * strings.
 */
fun CheckableJsonElement(element: JsonElement): Checkable<Any?> = object : Checkable<Any?> {
  override val value: JsonElement
    get() = element

  override val isNull: Boolean get() = element == JsonNull

  override fun asMap(): List<Checkable.Property<Any?>>? {
    return (element as? JsonObject)?.map { (k, v) -> Checkable.Property(Any(), JsonPrimitive(k).let { CheckableJsonElement(it) }, v.let { CheckableJsonElement(it) }) }
  }

  override fun asList(): List<Checkable<Any?>>? {
    return (element as? JsonArray)?.map { it.let { CheckableJsonElement(it) } }
  }

  override fun <R : Any> asOf(kClass: KClass<R>): R? {
    // Classes without a kotlinx serializer give null, and any decoding exception (for example a
    // JSON object asked for as Int) is swallowed into null.
    val serializer = serializerOrNull(kClass.java) ?: return null
    return try {
      Json.decodeFromJsonElement(serializer, element) as R
    } catch (ex: Exception) {
      null
    }
  }
}

/**
 * A null defaultValue becomes noValue rather than a null default.
 */
fun schemaForEnum(clazz: Class<Enum<*>>, defaultValue: Enum<*>? = null, meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()): Schema {
  return schemaForEnum(clazz, (defaultValue?.let { SchemaDefaultValue.of<Enum<*>>(defaultValue) } ?: SchemaDefaultValue.noValue<Enum<*>>()), meta)
}

private fun schemaForEnum(clazz: Class<Enum<*>>, defaultValue: SchemaDefaultValue<*>, meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()): Schema {
  // The allowed set is every constant of the enum class.
  return EnumSchema(clazz.kotlin) {
    this.meta = meta.mutable()
    this.defaultValue = defaultValue as SchemaDefaultValue<Enum<*>>
    clazz.enumConstants.toSet()
  }
}

/**
 * The matching supertype decides how schemaForType resolves the effective type.
 */
private fun KSerializer<*>.lookupDataSerializerType(): KType? {
  return this::class.allSupertypes.firstOrNull { it.classifier == DataSerializer::class || it.classifier == StringSerializer::class }
}

/**
 * Being reified keeps T's type arguments in typeOf, so list element types and map value types can
 * be resolved.
 */
inline fun <reified T> schemaByClass(defaultValue: T? = null, meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()): Schema {
  return schemaForType(typeOf<T>(), defaultValue, meta)
}

/**
 * debugPath starts as the class's simple name, or as the type's string when the classifier is not
 * a class, and grows as Name#param in warnings.
 */
fun <T> schemaForType(kType: KType, defaultValue: T? = null, meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()): Schema {
  return kType.schemaForType(defaultValue?.let { SchemaDefaultValue.of(it) } ?: SchemaDefaultValue.noValue(), meta, (kType.classifier as KClass<*>?)?.simpleName ?: kType.toString())
}

/** As [schemaForType], for a list type whose default is the empty list (an `emptyList()` needs no type argument here). */
@JvmName("schemaForListType")
fun schemaForType(kType: KType, defaultValue: List<Nothing>, meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty()): Schema =
  schemaForType<Any>(kType, defaultValue, meta)

private fun <T> KType.schemaForType(defaultValue: SchemaDefaultValue<T> = SchemaDefaultValue.noValue(), meta: BoundedOpenMap<Schema.Meta, Any> = BoundedOpenMap.empty(), debugPath: String): Schema {
  val serializer = serializerOrNull(this)

  // For a serializer extending DataSerializer<A, B>, the schema is built for B; when no data
  // serializer is found, the type itself is used.
  val foundType = serializer?.lookupDataSerializerType()

  // stub for StringSerializer
  val type = foundType?.takeIf { it.classifier == StringSerializer::class }?.let { typeOf<String>() }
             ?: foundType?.arguments?.last()?.type
             ?: this

  @Suppress("UNCHECKED_CAST")
  val clazz = type.classifier as KClass<T>

  // Kinds given in meta take precedence over annotations on the type; the value kind is only
  // passed down to list element and map value schemas.
  val annotatedSchemaKind = (meta.get(SchemaDataKindMetaKey) ?: type.getAnnotatedKind()) as SchemaDataKind?
  val annotatedValueSchemaKind = (meta.get(SchemaValueDataKindMetaKey) ?: type.getAnnotatedValueKind()) as SchemaDataKind?

  val isCustomSerializer = foundType == null && this.annotations.filterIsInstance<Serializable>().singleOrNull()?.with?.let { it != KSerializer::class } ?: false
  // True only when no data or string serializer was found and the type's single @Serializable
  // names a serializer other than KSerializer; such types get a bare AnySchema without meta or
  // default.
  if (isCustomSerializer) {
    if (logger.isWarnEnabled) logger.warn("Define schema for type with custom non-data serializer is not supported: ${(this.classifier as KClass<*>).simpleName}")
    return AnySchema()
  }

  // A definition provider takes over completely and receives the original type, not the resolved
  // one.
  @Suppress("UNCHECKED_CAST")
  annotatedSchemaKind?.definitionProvider?.let { definitionProvider -> return (definitionProvider as SchemaDefinitionProvider<T>).defineSchema(this, defaultValue, meta) }

  // Branch order matters: enums are checked first and Any before the collection checks. Any
  // supertype of List or Set (Collection, Iterable) also becomes an array.
  return if (clazz.java.isEnum) {
    @Suppress("UNCHECKED_CAST")
    schemaForEnum(clazz.java as Class<Enum<*>>, defaultValue, meta)
  }
  else if (clazz == Any::class) {
    AnySchema(meta)
  }
  else if (clazz.isSuperclassOf(List::class) || clazz.isSuperclassOf(Set::class) || clazz.isSubclassOf(List::class) || clazz.isSubclassOf(Set::class)) {
    // The element schema comes from the first type argument; a star projection has no type and
    // raises an error.
    ArraySchema {
      val arg = type.arguments.firstOrNull()?.type ?: error("Cannot define $type")
      this.meta = meta.mutable()
      @Suppress("UNCHECKED_CAST")
      this.defaultValue = defaultValue as SchemaDefaultValue<Iterable<Any>?>
      schemaForType<Any?>(arg, meta = annotatedValueSchemaKind.toMeta())
    }
  }
  else if (clazz.isSuperclassOf(Map::class)) {
    // Every key is accepted, and each value is checked against the schema of the last type
    // argument, carrying the value kind as meta.
    ObjectSchema {
      val mapValueType = type.arguments.lastOrNull()?.type ?: error("Cannot define $type")
      this.meta = meta.mutable()
      @Suppress("UNCHECKED_CAST")
      this.defaultValue = defaultValue as SchemaDefaultValue<Any?>
      wildcard = { schemaForType<Any?>(mapValueType, meta = annotatedValueSchemaKind.toMeta()) }
    }
  }
  else if (clazz == String::class || PRIMITIVES.contains(clazz)) {
    // When a data or string serializer was found, it is kept in meta under CustomSerializerMetaKey
    // beside the schema for the resolved type.
    @Suppress("UNCHECKED_CAST")
    ValueSchema(clazz as KClass<Any>) {
      this.meta = meta.mutable().apply {
        @Suppress("UNCHECKED_CAST")
        if (foundType != null) set(CustomSerializerMetaKey, serializer as DataSerializer<Any, Any>)
      }
      this.defaultValue = defaultValue
    }
  }
  else {
    // Any other class becomes an object whose properties follow its primary constructor
    // parameters, in order.
    ObjectSchema {
      @Suppress("UNCHECKED_CAST")
      val ctor = (clazz as KClass<Any>).primaryConstructor ?: throw IllegalArgumentException("Cannot find parameters of a primary constructor $type")
      @Suppress("UNCHECKED_CAST")
      this.defaultValue = defaultValue as SchemaDefaultValue<Any?>
      this.value = clazz.isValue
      // An explicit default wins, sealed classes get no stub, and otherwise a stub instance is
      // built. For data class P(val a: Int, val b: Int = 5), the stub is P(0), so b reports a
      // default of 5.
      val stubValue = when {
        defaultValue.isExists -> defaultValue
        clazz.isSealed -> SchemaDefaultValue.noValue()
        else -> getStubValue(type)?.let { SchemaDefaultValue.of(it) } ?: SchemaDefaultValue.noValue()
      }
      @Suppress("UNCHECKED_CAST")
      val members = (clazz as KClass<Any>).memberProperties
      // A parameter without a matching property still gets a schema, but with no default and only
      // the parameter's own kind.
      for (param in ctor.parameters) {
        val name = param.name ?: throw IllegalArgumentException("All schema parameters should have names: $param")
        val property = members.singleOrNull { it.name == name }
        val propertyClass = property?.returnType?.classifier as KClass<*>?
        val paramDebugPath = property?.name?.let { "$debugPath#$it" } ?: debugPath
        // This only warns; the property's schema is still built normally.
        if (propertyClass?.isSealed == true) {
          if (logger.isWarnEnabled) logger.warn("Sealed classes in schema generator is not fully supported: $paramDebugPath: ${propertyClass.simpleName}")
        }
        // An annotation on a constructor's val with no use-site target stands on the parameter alone (Kotlin's
        // default target), so the kind is read from the parameter where the property has none.
        val kind = property?.getAnnotatedKind() ?: param.getAnnotatedKind()

        // parameter default value is defined - read it from stub value in reality!
        val defaultValue = when {
          // Only optional parameters backed by a property read their default from the stub;
          // required ones never get a default.
          param.isOptional && property != null -> {
            if (stubValue.isExists) {
              try {
                @Suppress("UNCHECKED_CAST")
                stubValue.value?.let { v -> SchemaDefaultValue.of((property as KProperty1<Any, *>).get(v)) } ?: SchemaDefaultValue.noValue()
              } catch (ex: Exception) {
                // A failing getter only drops this property's default; the other properties keep
                // theirs.
                if (logger.isErrorEnabled) logger.error(ex, "Cannot get default '${property.name}' parameter value for '${clazz.simpleName}'")
                SchemaDefaultValue.noValue()
              }
            } else SchemaDefaultValue.noValue()
          }
          else -> SchemaDefaultValue.noValue()
        }
        // Optionality mirrors the constructor parameter, and the nested schema is built
        // recursively with the extended debug path.
        this.property(name, param.isOptional, param.type.schemaForType(defaultValue, kind.toMeta(), paramDebugPath))
      }
      // For sealed classes, keys beyond the base constructor's properties are accepted with any
      // value.
      if (clazz.isSealed) {
        wildcard = { AnySchema() }
      }
      this.meta = meta.mutable()
    }
  }
}


private fun KAnnotatedElement.getAnnotatedKind(): SchemaDataKind? {
  val schemaKindAnnotation = this.annotations.filterIsInstance<fleet.schema.protocol.Schema.DataKind>().singleOrNull() ?: return null
  return try {
    (schemaKindAnnotation.kind.objectInstance ?: schemaKindAnnotation.kind.createInstance())
  }
  catch (ex: Exception) {
    if (logger.isErrorEnabled) logger.error(ex, "Cannot obtain SchemaDataKind from annotation: $schemaKindAnnotation")
    null
  }
}

private fun KAnnotatedElement.getAnnotatedValueKind(): SchemaDataKind? {
  val schemaValueKindAnnotation = this.annotations.filterIsInstance<fleet.schema.protocol.Schema.ValueDataKind>().singleOrNull() ?: return null
  return try {
    (schemaValueKindAnnotation.kind.objectInstance ?: schemaValueKindAnnotation.kind.createInstance())
  }
  catch (ex: Exception) {
    if (logger.isErrorEnabled) logger.error(ex, "Cannot obtain SchemaDataKind from annotation: $schemaValueKindAnnotation")
    null
  }
}

/**
 * A null kind gives empty meta, so children without a kind carry no SchemaDataKindMetaKey.
 */
internal fun SchemaDataKind?.toMeta(): BoundedOpenMap<Schema.Meta, Any> {
  return this?.let { BoundedOpenMap.empty<Schema.Meta, Any>().assoc(SchemaDataKindMetaKey, it) } ?: BoundedOpenMap.empty()
}

/**
 * Nullable types stub to null. Recursion fills only required parameters, so optional ones keep
 * their declared defaults.
 */
private fun getStubValue(type: KType): Any? {
  if (type.isMarkedNullable) return null
  val clazz = type.classifier as? KClass<*> ?: return null
  when (clazz) {
    String::class -> return ""
    in PRIMITIVES -> return getPrimitiveStubValue(clazz)
  }

  // A type that is a subclass of more than one of these gets the first match, in the order List,
  // Map, Set.
  if (clazz.isSubclassOf(List::class)) return emptyList<Any>()
  if (clazz.isSubclassOf(Map::class)) return emptyMap<Any, Any>()
  if (clazz.isSubclassOf(Set::class)) return emptySet<Any>()
  // An enum with no constants gives null.
  if (clazz.java.isEnum) return clazz.java.enumConstants.firstOrNull()

  if (clazz.isData.not() && clazz.isValue.not()) {
    if (logger.isWarnEnabled) logger.warn("Can instantiate stub value only for data & value classes: $type")
    return null
  }

  @Suppress("UNCHECKED_CAST")
      val ctor = (clazz as KClass<Any>).primaryConstructor ?: throw IllegalArgumentException("${if (clazz.isData) "Data" else "Value"} class should have constructor: $type")
  val args = ctor.parameters
    .filterNot { it.isOptional }
    .associateWith { param ->
      if ((param.type.classifier as KClass<*>).isSealed) return null
      val value = getStubValue(param.type)
      if (!param.type.isMarkedNullable && value == null) return null
      value
    }
  return try {
    // callBy leaves out optional parameters so their default expressions run; any exception from
    // construction, such as an init check, yields null.
    ctor.callBy(args)
  }
  catch (ex: Exception) {
    if (logger.isWarnEnabled) logger.warn(ex, "Cannot instantiate stub value by calling constructor: $type")
    null
  }
}

/**
 * Zero-like values; other classes give null, though PRIMITIVES lists only the cases handled here.
 */
private fun getPrimitiveStubValue(kc: KClass<*>): Any? = when (kc) {
  Byte::class -> 0.toByte()
  Char::class -> Char.MIN_VALUE
  Short::class -> 0.toShort()
  Int::class -> 0
  Long::class -> 0L
  Float::class -> 0f
  Double::class -> 0.0
  Boolean::class -> false
  else -> null
}

private fun SchemaAnalysisResult.toStatus(): AnalysisStatus = AnalysisStatus.AnalysisFinished(highlights)

/**
 * product pairs the current lists of both queries and concatenates them, with this query's
 * checkers first.
 */
internal fun <T> Query<List<SchemaDataChecker<T>>>.combineWith(other: Query<List<SchemaDataChecker<T>>>): Query<List<SchemaDataChecker<T>>> {
  return product(this, other).map { (first, second) -> first + second }
}

/**
 * String is not listed here; each caller checks it separately.
 */
private val PRIMITIVES = listOf(Byte::class, Short::class, Int::class, Long::class, Float::class, Double::class, Boolean::class, Char::class)

internal suspend fun <V, T> collectDataCheckers(
  schema: Schema,
  node: T,
  value: V,
  fileAddress: FileAddress?,
): Query<List<SchemaDataChecker<T>>> {
  // A schema without a data kind has no checkers.
  val kindFilter = (schema.meta.get(SchemaDataKindMetaKey) as SchemaDataKind?) ?: return queryOf(emptyList())

  // The checker list is rebuilt whenever the query over the kind's analyzers yields a new list.
  return query { kindFilter.dataAnalyzers }.map { analyzers ->
    analyzers.mapNotNull { a ->
      try {
        // The same analyzer instance gives the same id each time the list is rebuilt.
        val schemaCheckerId = System.identityHashCode(a).toLong()
        @Suppress("UNCHECKED_CAST")
        when (val analyzer = a as SchemaDataAnalyzer<V, T>) {
          is IndependentSchemaDataAnalyzer -> {
            SchemaDataChecker(
              id = schemaCheckerId,
              node = node,
              schema = schema,
              statusFlow = {
                flow { emitStatusSafely(a::class) { analyzer.analyze(value, node, fileAddress) } }
              }
            )
          }
          is DependantSchemaDataAnalyzer<V, T, *> -> {
            SchemaDataChecker(
              id = schemaCheckerId,
              node = node,
              schema = schema,
              statusFlow = { dependantStatusFlow(analyzer, value, node, fileAddress) }
            )
          }
        }
      }
      catch (ex: ClassCastException) {
        // A ClassCastException while building drops only this analyzer from the list.
        if (logger.isErrorEnabled) logger.error(ex, "Cannot run '${a::class.simpleName}' checker for schema with kind='${kindFilter::class.simpleName}' & value='$value')")
        null
      }
    }
  }
}

/**
 * Emits AnalysisStarted and then the given result, with no error handling.
 */
internal suspend fun FlowCollector<AnalysisStatus>.emitStatusSafely(result: SchemaAnalysisResult) {
  emit(AnalysisStatus.AnalysisStarted)
  emit(result.toStatus())
}

/**
 * A failing body is logged and then reported as NO_HIGHLIGHTS, so AnalysisStarted is followed by a
 * finished status.
 */
internal suspend fun FlowCollector<AnalysisStatus>.emitStatusSafely(analyzer: KClass<out SchemaDataAnalyzer<*, *>>, body: suspend () -> SchemaAnalysisResult) {
  emit(AnalysisStatus.AnalysisStarted)
  val result = catching { body() }.onSuccess { result -> emit(result.toStatus()) }
  result.exceptionOrNull()?.let { ex ->
    if (logger.isErrorEnabled) logger.error(ex, "Error during fetch analysis result from ${analyzer.simpleName}")
    emit(SchemaAnalysisResult.NO_HIGHLIGHTS.toStatus())
  }
}

/**
 * For example, listOf(1, "a") gives "'1', 'a'".
 */
internal fun Iterable<Any>.quoteAndJoin(): String = joinToString(", ", transform = { "'$it'" })

/**
 * The JVM name keeps this from clashing with the extension, which compiles to the same static
 * signature.
 */
@JvmName("quoteAndJoinAll")
internal fun quoteAndJoin(items: Iterable<Any>): String = items.quoteAndJoin()

/**
 * The JVM name keeps this from clashing with the extension combineWith, which has the same JVM
 * parameters.
 */
@JvmName("combineBoth")
internal fun <T> combineWith(first: Query<List<SchemaDataChecker<T>>>, second: Query<List<SchemaDataChecker<T>>>): Query<List<SchemaDataChecker<T>>> =
  first.combineWith(second)

/** Statuses of a dependant analyzer: one result for each piece of knowledge its updates bring. */
private fun <V, T, K> dependantStatusFlow(analyzer: DependantSchemaDataAnalyzer<V, T, K>, value: V, node: T, fileAddress: FileAddress?): kotlinx.coroutines.flow.Flow<AnalysisStatus> = flow {
  // Each update emits AnalysisStarted and then a result, with a null result reported as no
  // highlights; collect is sequential, so a slow result delays handling of the next update.
  analyzer.updatesFlow(value, node, fileAddress).collect { known ->
    emitStatusSafely(analyzer::class) { analyzer.getActualResult(value, node, known, fileAddress) ?: SchemaAnalysisResult.NO_HIGHLIGHTS }
  }
}
