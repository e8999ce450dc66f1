/*
 * Lets a property take a String value tagged RunConfigurationEnvFileKind, with no value schema
 * settings.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.UnionSchema

internal object EnvironmentFileProperty : Function1<UnionSchema.Context, Unit> {
  override fun invoke(thisProperty: UnionSchema.Context) {
    thisProperty.canBe(String::class, RunConfigurationEnvFileKind)
  }
}
