/*
 * Singleton zero-argument function returning the XcodeDataAnalyser.XcodeTestSuiteName analyzer
 * object on every call.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure6 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return XcodeDataAnalyser.XcodeTestSuiteName
  }
}
