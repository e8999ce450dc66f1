/*
 * Factory object that builds a new RunExecFilePathAnalyzer with false as its only argument.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunExecFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer

internal object RunConfigSchemaSetupSchemaClosure6 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = RunExecFilePathAnalyzer(false)
}
