/*
 * Singleton function taking no arguments that returns the XcodeDataAnalyser.XcodeTestMethodName
 * analyzer object.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure8 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return XcodeDataAnalyser.XcodeTestMethodName
  }
}
