/*
 * Singleton function with no inputs; every invocation returns the
 * XcodeDataAnalyser.XcodeBuildConfigurationName object as its SchemaDataAnalyzer.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure4 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return XcodeDataAnalyser.XcodeBuildConfigurationName
  }
}
