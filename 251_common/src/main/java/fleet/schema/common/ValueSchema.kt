package fleet.schema.common

import fleet.api.FileAddress
import fleet.kernel.rete.Query
import fleet.kernel.rete.queryOf
import fleet.schema.protocol.SchemaDataKind
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass

/**
 * A single value of [type] (a string, a number, a boolean); [checkValue] may refuse some of them.
 */
open class ValueSchema<T : Any> internal constructor(val type: KClass<T>, internal val context: Context<T>) : Schema() {
  constructor(type: KClass<T>, kind: SchemaDataKind?, build: Context<T>.() -> Unit) : this(type, Context<T>().also { ctx ->
    kind?.let { ctx.meta[SchemaDataKindMetaKey] = it }
    ctx.build()
  })
  constructor(type: KClass<T>, kind: SchemaDataKind) : this(type, kind, {})
  constructor(type: KClass<T>, build: Context<T>.() -> Unit = {}) : this(type, null, build)

  override val meta: BoundedOpenMap<Meta, Any> = context.meta.persistent()
  val defaultValue: SchemaDefaultValue<T> get() = context.schemaDefaultValue

  open class Context<T> : DefaultValueContext<T>()

  /** The value is not of the expected type. */
  class UnexpectedType(type: KClass<*>) : SimpleProblem("Expected a value of type ${type.simpleName}", Severity.Error)

  /** The value has the right type but is not allowed. */
  open class UnexpectedValue(message: String, severity: Severity = Severity.Error) : SimpleProblem(message, severity)

  /** Null when [value] is allowed, else why not. */
  open fun checkValue(value: T): UnexpectedValue? = null

  override fun <X> checkInner(node: Checkable<X>): SchemaCheckingResult<X> {
    val value = node.asOf(type) ?: return fail(node, UnexpectedType(type))
    val problem = checkValue(value) ?: return succeed()
    return if (problem.severity == Severity.Error) fail(node, problem) else warn(node, problem)
  }

  /** The analyzers registered for this schema's data kind check the value (as [EnumSchema]'s do its constant). */
  override suspend fun <X> checkData(node: Checkable<X>, fileAddress: FileAddress?): Query<List<SchemaDataChecker<X>>> =
    node.asOf(type)?.let { collectDataCheckers(this, node.value, it, fileAddress) } ?: queryOf(emptyList())
}

/** A value of [type] that must lie in the range the builder returns. */
open class ValueRangeSchema<T : Comparable<T>>(type: KClass<T>, build: Context<T>.() -> ClosedRange<T>) :
  ValueSchema<T>(type, Context<T>().also { it.range = it.build() }) {

  class Context<T : Comparable<T>> : ValueSchema.Context<T>() {
    internal var range: ClosedRange<T>? = null
  }

  @Suppress("UNCHECKED_CAST")
  val range: ClosedRange<T> get() = (context as Context<T>).range!!

  override fun checkValue(value: T): UnexpectedValue? =
    if (value in range) null else UnexpectedValue("Value should be in range ${range.start}..${range.endInclusive}")
}

/** A value of [type] that must be one of the [variants] the builder returns. */
open class ExactValueSchema<T : Any>(type: KClass<T>, build: Context<T>.() -> Set<T>) :
  ValueSchema<T>(type, Context<T>().also { it.variants = it.build() }) {

  class Context<T> : ValueSchema.Context<T>() {
    internal var variants: Set<T> = emptySet()
    /** Whether a value equal to the default deserves a warning (it could be left out). */
    var warnAboutDefaultValue: Boolean = true
  }

  @Suppress("UNCHECKED_CAST")
  val variants: Set<T> get() = (context as Context<T>).variants

  override fun checkValue(value: T): UnexpectedValue? =
    if (value in variants) null else UnexpectedValue("Value should be one of: [${variants.joinToString(", ")}]")
}
