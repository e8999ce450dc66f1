/*
 * Mapping that joins a run config document entity and its schema with that document's text. This
 * builds the triple of entity, schema and Text that RunConfigSchemaMapNotNullCollector reads.
 */
package fleet.frontend.run.impl.config

import andel.text.Text

import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.schema.common.Schema

internal object RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure2 : (Pair<RunConfigDocumentEntity, Schema>) -> Triple<RunConfigDocumentEntity, Schema, Text> {
  override fun invoke(pair: Pair<RunConfigDocumentEntity, Schema>): Triple<RunConfigDocumentEntity, Schema, Text> {
    val (runConfig, schema) = pair
    return Triple(runConfig, schema, runConfig.document.text)
  }
}
