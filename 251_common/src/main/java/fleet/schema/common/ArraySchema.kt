/*
 * Checks that a node is an array and validates each element against one element schema, summing
 * the per-element results.
 */
package fleet.schema.common

import fleet.util.openmap.BoundedOpenMap

class ArraySchema private constructor(
  override val meta: BoundedOpenMap<Meta, Any>,
  val defaultValue: SchemaDefaultValue<Iterable<Any>>,
  val valueSchema: Schema
) : Schema() {

  private constructor(p : Pair<Context, Schema>): this(p.first.meta.persistent(), p.first.schemaDefaultValue, p.second)

  /**
   * The build lambda runs on a fresh Context, which collects meta and the default value, and
   * returns the element schema.
   */
  constructor(build: Context.() -> Schema) : this(Context().let { ctx -> ctx to ctx.build() })

  private object NonArray : SimpleProblem("Expected an array", Severity.Error) {
    override val message: String = "Expected an array"
    override val severity: Severity = Severity.Error
  }


  override fun <T> checkInner(node: Checkable<T>): SchemaCheckingResult<T> {
    val items = node.asList() ?: return fail(node, NonArray)
    // An empty array makes reduceOrNull return null, so it succeeds.
    return items.map { valueSchema.check(it) }.reduceOrNull { result, result1 -> result + result1 }
           ?: succeed()
  }

  class Context: DefaultValueContext<Iterable<Any>>()

}
