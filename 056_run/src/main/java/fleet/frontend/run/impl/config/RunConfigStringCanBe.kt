/*
 * Lets a union value be a plain string, with no kind attached.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object RunConfigStringCanBe : (UnionSchema.Context) -> Unit {
  override fun invoke(context: UnionSchema.Context) {
    context.canBe(String::class)
  }
}
