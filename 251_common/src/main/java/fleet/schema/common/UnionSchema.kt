package fleet.schema.common

import fleet.schema.protocol.SchemaDataKind
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass

/**
 * A value that may take any of several shapes: it adheres when one of the [variants] accepts it.
 */
class UnionSchema(private val context: Context) : Schema() {
  override val meta: BoundedOpenMap<Meta, Any> = context.meta.persistent()
  val variants: List<Schema> = context.variants.toList()

  class Context : DefaultValueContext<Any?>() {
    val variants: MutableList<Schema> = ArrayList()

    fun canBe(schema: Schema) {
      variants.add(schema)
    }

    fun <T : Any> canBe(type: KClass<T>, kind: SchemaDataKind? = null, build: ValueSchema.Context<T>.() -> Unit = {}) {
      canBe(ValueSchema(type, kind, build))
    }

    fun <T : Any> canBe(type: KClass<T>, build: ValueSchema.Context<T>.() -> Unit) {
      canBe(ValueSchema(type, null, build))
    }

    /** A plain value of [type]: the same as [canBe] of a type. */
    fun <T : Any> valueSchema(type: KClass<T>, build: ValueSchema.Context<T>.() -> Unit = {}) {
      canBe(type, null, build)
    }

    inline fun <reified T : Any> canBe(kind: SchemaDataKind? = null, noinline build: ValueSchema.Context<T>.() -> Unit = {}) {
      canBe(T::class, kind, build)
    }

    fun <T : Any> canBeExact(type: KClass<T>, build: ExactValueSchema.Context<T>.() -> Set<T>) {
      canBe(ExactValueSchema(type, build))
    }

    fun canBeObject(kind: SchemaDataKind? = null, build: ObjectSchema.Context.() -> Unit) {
      canBe(ObjectSchema {
        kind?.let { meta[SchemaDataKindMetaKey] = it }
        build()
      })
    }

    fun canBeArrayOf(build: ArraySchema.Context.() -> Schema) {
      canBe(ArraySchema(build))
    }

    fun canBeArrayOf(schema: Schema) {
      canBe(ArraySchema { schema })
    }

    fun canBeMap(kind: SchemaDataKind? = null, build: UnionSchema.Context.() -> Unit) {
      canBe(ObjectSchema {
        kind?.let { meta[SchemaDataKindMetaKey] = it }
        val valueSchema = schema(build)
        wildcard = { valueSchema }
      })
    }

    fun canBeTypedObject(typeKey: String, build: TypedObjectSchema.Context.() -> Unit) {
      canBe(TypedObjectSchema(typeKey, build))
    }

    fun canBeNull() {
      canBe(NullSchema)
    }
  }

  object NoVariant : SimpleProblem("Value does not match any of the allowed forms", Severity.Error)

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    if (variants.isEmpty()) return succeed()
    variants.tryCheckAll(node)?.let { return it }
    // None accepts the value: the single variant's own problems say most; else one problem for all.
    return if (variants.size == 1) variants.first().check(node) else fail(node, NoVariant)
  }
}

/** Refuses every value. */
class NothingSchema(override val meta: BoundedOpenMap<Meta, Any> = BoundedOpenMap.empty()) : Schema() {
  object NoValueAllowed : SimpleProblem("No value is allowed here", Severity.Error)

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> = fail(node, NoValueAllowed)
}

/** Accepts only null. */
object NullSchema : Schema() {
  override val meta: BoundedOpenMap<Meta, Any> = BoundedOpenMap.empty()

  object NonNull : SimpleProblem("Expected null", Severity.Error)

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> = if (node.isNull) succeed() else fail(node, NonNull)
}
