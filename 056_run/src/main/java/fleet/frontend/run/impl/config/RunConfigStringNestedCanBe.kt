/*
 * Lets a nested union value be a plain, untagged string; RunConfigStringSchema builds on it.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object RunConfigStringNestedCanBe : (UnionSchema.Context) -> Unit {
  override fun invoke(context: UnionSchema.Context) {
    context.canBe(String::class)
  }
}
