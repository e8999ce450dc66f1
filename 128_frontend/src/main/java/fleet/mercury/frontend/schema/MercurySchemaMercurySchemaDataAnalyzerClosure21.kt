/*
 * Singleton function object; each invoke hands back the same analyzer,
 * MercuryDataAnalyser.MercuryTestSuiteName, with its type arguments erased to wildcards.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure21 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = MercuryDataAnalyser.MercuryTestSuiteName
}
