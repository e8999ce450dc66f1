/*
 * Supplies the NameAnalyser object as a schema data analyzer.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.SchemaDataAnalyzer

internal object NameAnalyzerProvider : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = NameAnalyser
}
