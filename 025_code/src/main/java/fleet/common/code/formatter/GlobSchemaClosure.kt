/*
 * Callable that sets a string value schema's default to the glob fixed at construction.
 */
package fleet.common.code.formatter

import fleet.schema.common.ValueSchema

internal class GlobSchemaClosure(private val defaultGlob: String) : (ValueSchema.Context<String>) -> Unit {
  override fun invoke(context: ValueSchema.Context<String>) {
    context.setDefaultValue(defaultGlob)
  }
}
