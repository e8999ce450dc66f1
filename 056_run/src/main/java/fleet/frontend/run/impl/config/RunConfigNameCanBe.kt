/*
 * Lets a union value be a string tagged with RunConfigurationNameKind, so the name analyzer and
 * name default apply to it.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object RunConfigNameCanBe : (UnionSchema.Context) -> Unit {
  override fun invoke(context: UnionSchema.Context) {
    context.canBe(String::class, RunConfigurationNameKind)
  }
}
