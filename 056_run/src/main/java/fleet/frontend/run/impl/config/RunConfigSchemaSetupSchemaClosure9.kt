/*
 * Factory object that builds a MacroFilePathAnalyzer limited to directories, with true as its
 * boolean argument.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.MacroFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer
import fleet.schema.frontend.kind.AllowedFileTypes

internal object RunConfigSchemaSetupSchemaClosure9 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = MacroFilePathAnalyzer(
    true,
    AllowedFileTypes.DIRECTORY
  )
}
