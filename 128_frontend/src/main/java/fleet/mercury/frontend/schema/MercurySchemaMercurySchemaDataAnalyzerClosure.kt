/*
 * Singleton function object; each invoke hands back the same analyzer,
 * XcodeDataAnalyser.XcodeProjectName, typed with wildcard generics.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = XcodeDataAnalyser.XcodeProjectName
}
