/*
 * Builds a new RunFilePathAnalyzer on each call, with leading = true and only
 * AllowedFileTypes.FILE allowed, as a schema data analyzer.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer
import fleet.schema.frontend.kind.AllowedFileTypes

internal object FileAnalyzerProvider : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return RunFilePathAnalyzer(leading = true, allowedFileTypes = AllowedFileTypes.FILE)
  }
}
