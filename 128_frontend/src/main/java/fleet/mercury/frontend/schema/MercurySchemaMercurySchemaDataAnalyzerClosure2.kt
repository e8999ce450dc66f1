/*
 * Singleton function object; each invoke hands back the nested analyzer
 * XcodeDataAnalyser.XcodeTargetName.App, typed with wildcard generics.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure2 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = XcodeDataAnalyser.XcodeTargetName.App
}
