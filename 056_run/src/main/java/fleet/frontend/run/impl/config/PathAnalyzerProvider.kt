/*
 * Builds a new RunFilePathAnalyzer with leading = false on each call, unlike the leading-path
 * provider.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.schema.RunFilePathAnalyzer
import fleet.schema.common.SchemaDataAnalyzer

internal object PathAnalyzerProvider : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return RunFilePathAnalyzer(leading = false)
  }
}
