/*
 * Builds a new RunFilePathAnalyzer with leading = true on each call, returned as a schema data
 * analyzer.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer

internal object LeadingPathAnalyzerProvider : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return RunFilePathAnalyzer(leading = true)
  }
}
