/*
 * Singleton function object; each invoke hands back the same analyzer,
 * AndroidDataAnalyzer.InstrumentedTestModuleName, with its type arguments erased to wildcards.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure11 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidDataAnalyzer.InstrumentedTestModuleName
}
