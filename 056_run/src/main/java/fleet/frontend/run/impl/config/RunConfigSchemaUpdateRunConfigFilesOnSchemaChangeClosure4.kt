/*
 * Collector that takes a document entity, its schema and a parse result made of an optional target
 * name and JSON node elements. It writes them back through commitRunConfig inside one kernel
 * change block.
 */
package fleet.frontend.run.impl.config

import fleet.common.document.documentFileEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.kernel.change
import fleet.schema.common.Schema

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonObject

internal object RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure4 : FlowCollector<Triple<RunConfigDocumentEntity, Schema, Pair<String?, List<JsonObject>>>> {
  override suspend fun emit(value: Triple<RunConfigDocumentEntity, Schema, Pair<String?, List<JsonObject>>>) {
    val (entity, schema, runConfig) = value
    val (targetName, nodeElements) = runConfig
    change { 
        // The check means the message and its file address lookup are built only when trace
        // logging is on. The address shows as null when the document has no file entity.
        if(RunConfigSchemaLogger.logger.isTraceEnabled) {
          RunConfigSchemaLogger.logger.trace("Reloading ${entity.document.documentFileEntity?.fileAddress} after the schema change")
        }
      commitRunConfig(
        schema,
        entity,
        targetName,
        nodeElements,
      )
    }
  }
}
