/*
 * Parameterless singleton function returning the XcodeDataAnalyser.XcodeTargetName.Test analyzer
 * object on each call.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure3 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return XcodeDataAnalyser.XcodeTargetName.Test
  }
}
