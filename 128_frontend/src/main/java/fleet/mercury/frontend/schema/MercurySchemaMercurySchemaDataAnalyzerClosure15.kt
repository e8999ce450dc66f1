/*
 * Singleton function object; each invoke hands back the same analyzer,
 * AndroidDataAnalyzer.TestMethodName, typed with wildcard generics.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure15 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidDataAnalyzer.TestMethodName
}
