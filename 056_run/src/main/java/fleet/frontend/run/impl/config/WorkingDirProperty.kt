/*
 * Lets a property take a String tagged RunConfigurationWorkingDirKind, with WorkingDirValueSchema
 * setting its default.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object WorkingDirProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBe(String::class, RunConfigurationWorkingDirKind, WorkingDirValueSchema)
  }
}
