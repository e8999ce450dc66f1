package fleet.frontend.run.impl.config

import andel.text.Text
import andel.text.charSequence
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import fleet.schema.common.Schema
import fleet.util.cancellationToken
import kotlinx.coroutines.job
import kotlinx.serialization.json.JsonObject

/**
 * Parses the text of each matched run config; a text that is no run configuration gives null.
 */
internal object RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeClosure3 :
  suspend (Match<Triple<RunConfigDocumentEntity, Schema, Text>>) -> Triple<RunConfigDocumentEntity, Schema, Pair<String?, List<JsonObject>>>? {
  override suspend fun invoke(match: Match<Triple<RunConfigDocumentEntity, Schema, Text>>): Triple<RunConfigDocumentEntity, Schema, Pair<String?, List<JsonObject>>>? =
    withMatch(match) { (runConfigsDocumentEntity, schema, rawText) ->
      parseRunConfig(
        rawText.view().charSequence(),
        coroutineContext.job.cancellationToken()
      )?.let { Triple(runConfigsDocumentEntity, schema, it) }
    }.getOrNull()
}
