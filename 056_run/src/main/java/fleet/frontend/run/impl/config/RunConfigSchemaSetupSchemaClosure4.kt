/*
 * Factory object that builds a RunFilePathAnalyzer limited to directories, with false as its
 * boolean argument, unlike Closure5.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer
import fleet.schema.frontend.kind.AllowedFileTypes

internal object RunConfigSchemaSetupSchemaClosure4 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = RunFilePathAnalyzer(
    false,
    AllowedFileTypes.DIRECTORY
  )
}
