/*
 * Receives lists of (key, configuration type) pairs from a flow and mirrors them into a
 * RunConfigSchemaEntity. Each emission builds the schema before opening the change transaction. It
 * creates the entity if none is found, then rewrites keys and schema together only when the key
 * set differs.
 */
package fleet.frontend.run.impl.config

import fleet.frontend.run.api.ConfigurationType
import fleet.kernel.change
import fleet.schema.common.schema
import kotlinx.coroutines.flow.FlowCollector

internal object ConfigurationTypeSchemaCollector : FlowCollector<List<Pair<String, ConfigurationType>>> {
  override suspend fun emit(value: List<Pair<String, ConfigurationType>>) {
    val newKeys = value.map { it.first }.toSet()
    val newSchema = buildRunConfigSchema(value)
    change {
      // A fresh entity starts with empty keys and the base state schema, so a first empty emission
      // changes nothing.
      val runConfigSchemaEntity = RunConfigSchemaEntity.singleOrNull() ?: new(RunConfigSchemaEntity) {
        it[RunConfigSchemaEntity.keysAttr] = emptySet()
        it[RunConfigSchemaEntity.schemaAttr] = schema(runConfigStateSchema)
      }
      // Only keys are compared, so a changed type under an unchanged key keeps the old schema.
      if (newKeys != runConfigSchemaEntity.keys) {
        RunConfigSchemaLogger.logger.trace{ "Updating the run configurations schema $newKeys" }
        runConfigSchemaEntity[RunConfigSchemaEntity.keysAttr] = newKeys
        runConfigSchemaEntity[RunConfigSchemaEntity.schemaAttr] = newSchema
      }
    }
  }
}
