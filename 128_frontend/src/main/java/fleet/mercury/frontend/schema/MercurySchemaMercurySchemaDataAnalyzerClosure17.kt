/*
 * Singleton function object returning AndroidTestConfigurationStructureAnalyser, the same object
 * that closures 12, 14 and 16 return.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure17 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidTestConfigurationStructureAnalyser
}
