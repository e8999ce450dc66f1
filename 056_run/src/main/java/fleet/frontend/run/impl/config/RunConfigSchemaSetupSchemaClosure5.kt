/*
 * Factory object that builds a RunFilePathAnalyzer limited to directories, with true as its
 * boolean argument, unlike Closure4.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer
import fleet.schema.frontend.kind.AllowedFileTypes

internal object RunConfigSchemaSetupSchemaClosure5 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = RunFilePathAnalyzer(
    true,
    AllowedFileTypes.DIRECTORY
  )
}
