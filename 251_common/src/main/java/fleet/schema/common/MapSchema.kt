package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap

/**
 * A map: an object whose keys are any strings and whose values all adhere to [valueSchema].
 */
class MapSchema private constructor(
  override val meta: BoundedOpenMap<Meta, Any>,
  val defaultValue: SchemaDefaultValue<Map<String, Any?>>,
  val valueSchema: Schema
) : Schema() {

  private constructor(p: Pair<Context, Schema>) : this(p.first.meta.persistent(), p.first.schemaDefaultValue, p.second)

  /**
   * The builder returns the schema of the values; it runs first so that any default value it sets is captured in the
   * context before it is read.
   */
  constructor(build: Context.() -> Schema) : this(Context().let { ctx -> ctx to ctx.build() })

  private object NonMap : SimpleProblem("Expected an object", Severity.Error)

  private class NonStringKey : SimpleProblem("Expected a string key", Severity.Error)

  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    val entries = node.asMap() ?: return fail(node, NonMap)
    // Each value is checked on its own and the results are merged; an empty map succeeds.
    return entries.map { entry ->
      if (entry.key.asOf(String::class) == null) fail(entry.key, NonStringKey()) else valueSchema.check(entry.value)
    }.reduceOrNull { result, result1 -> result + result1 } ?: succeed()
  }

  class Context : DefaultValueContext<Map<String, Any?>>()
}
