/*
 * Singleton function object returning AndroidTestConfigurationStructureAnalyser; closures 14, 16
 * and 17 return this same object too.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure12 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = AndroidTestConfigurationStructureAnalyser
}
