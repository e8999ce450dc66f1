/*
 * Zero-argument singleton function that hands back the MercuryTestConfigurationStructureAnalyser
 * object whenever it is called.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure5 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> {
    return MercuryTestConfigurationStructureAnalyser
  }
}
