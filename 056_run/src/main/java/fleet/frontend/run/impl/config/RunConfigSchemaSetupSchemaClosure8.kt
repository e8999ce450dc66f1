/*
 * Factory object that returns the same DependsOnAnalyser value on each call.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.SchemaDataAnalyzer

internal object RunConfigSchemaSetupSchemaClosure8 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = DependsOnAnalyser
}
