/*
 * Singleton function object; each invoke hands back the same analyzer,
 * AndroidDataAnalyzer.TestClassName, typed with wildcard generics.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure13 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidDataAnalyzer.TestClassName
}
