/*
 * Singleton function object; each invoke hands back MercuryTestConfigurationStructureAnalyser
 * itself, with its type arguments seen only as wildcards.
 */
package fleet.mercury.frontend.schema

import fleet.schema.common.SchemaDataAnalyzer

internal object MercurySchemaMercurySchemaDataAnalyzerClosure20 : () -> SchemaDataAnalyzer<*, *> {
  override fun invoke(): SchemaDataAnalyzer<*, *> = MercuryTestConfigurationStructureAnalyser
}
