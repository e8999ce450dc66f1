/*
 * Singleton function object returning AndroidTestConfigurationStructureAnalyser, the same object
 * that closures 12, 16 and 17 return.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure14 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidTestConfigurationStructureAnalyser
}
