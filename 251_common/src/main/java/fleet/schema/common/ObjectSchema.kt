package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap

/**
 * An object (a map from names to values) whose named [properties] each have their own schema;
 * names not declared are checked against [wildcard], else refused (or only warned about, when
 * [treatUnexpectedPropertyAsUnused]).
 */
class ObjectSchema private constructor(private val context: Context) : Schema() {
  constructor(build: Context.() -> Unit) : this(Context().also(build))

  override val meta: BoundedOpenMap<Meta, Any> = context.meta.persistent()
  val properties: Properties = Properties(LinkedHashMap(context.properties))
  val wildcard: ((String) -> Schema?)? = context.wildcard
  val treatUnexpectedPropertyAsUnused: Boolean = context.treatUnexpectedPropertyAsUnused
  /** Whether the object stands for a value class (one property, written as the value itself). */
  val value: Boolean = context.value
  val defaultValue: SchemaDefaultValue<Any?> get() = context.schemaDefaultValue

  data class Property(val key: String, val optional: Boolean = false, val schema: Schema)

  /** The declared properties in declaration order, also found by name with [get]. */
  class Properties(private val byKey: Map<String, Property>) : AbstractList<Property>() {
    private val inOrder: List<Property> = byKey.values.toList()

    override val size: Int get() = inOrder.size
    override fun get(index: Int): Property = inOrder[index]

    /** The property declared under [key], or null. */
    operator fun get(key: String): Property? = byKey[key]

    /** The declared properties, in declaration order. */
    val values: List<Property> get() = inOrder
  }

  class Context : DefaultValueContext<Any?>() {
    val properties: MutableMap<String, Property> = LinkedHashMap()
    var wildcard: ((String) -> Schema?)? = null
    var treatUnexpectedPropertyAsUnused: Boolean = false
    var value: Boolean = false

    fun property(key: String, optional: Boolean, schema: Schema) {
      properties[key] = Property(key, optional, schema)
    }

    /** Whether the property of this entry of [ObjectSchema.properties] may be left out. */
    val Map.Entry<String, Property>.optional: Boolean
      get() = this.value.optional

    /** The schema of the property of this entry of [ObjectSchema.properties]. */
    val Map.Entry<String, Property>.schema: Schema
      get() = this.value.schema

    /** Declares the property [key], required unless [optional] (the callers name `true` for the optional ones). */
    fun property(key: String, optional: Boolean = false, build: UnionSchema.Context.() -> Unit) {
      property(key, optional, schema(build))
    }

    /** Declares the property named by this string, optional unless [required]. */
    operator fun String.invoke(required: Boolean = false, build: UnionSchema.Context.() -> Unit) {
      property(this, !required, build)
    }
  }

  object NonObject : SimpleProblem("Expected an object", Severity.Error)
  class MissingProperty(key: String) : SimpleProblem("Expected property '$key'", Severity.Error)
  class DuplicateProperty(key: String) : SimpleProblem("Duplicate property '$key'", Severity.Error)
  class UnexpectedProperty(key: String, severity: Severity) : SimpleProblem("Unexpected property '$key'", severity)

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    val entries = node.asMap() ?: return fail(node, NonObject)
    val results = ArrayList<SchemaCheckingResult<T>>()
    val seen = HashSet<String>()
    for (entry in entries) {
      val key = entry.key.asOf(String::class) ?: continue
      if (!seen.add(key)) {
        results.add(fail(entry.key, DuplicateProperty(key)))
        continue
      }
      val schema = properties[key]?.schema ?: wildcard?.invoke(key)
      when {
        schema != null -> results.add(schema.check(entry.value))
        treatUnexpectedPropertyAsUnused -> results.add(warn(entry.key, UnexpectedProperty(key, Severity.Warning)))
        else -> results.add(fail(entry.key, UnexpectedProperty(key, Severity.Error)))
      }
    }
    for (property in properties) {
      if (!property.optional && property.key !in seen) results.add(fail(node, MissingProperty(property.key)))
    }
    return results.fold(succeed<T>() as SchemaCheckingResult<T>) { acc, r -> acc + r }
  }
}
