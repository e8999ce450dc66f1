/*
 * Supplies DeprecatedDataAnalyzer as a schema data analyzer through a no-argument function object.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.SchemaDataAnalyzer

internal object DeprecatedAnalyzerProvider : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return DeprecatedDataAnalyzer
  }
}
