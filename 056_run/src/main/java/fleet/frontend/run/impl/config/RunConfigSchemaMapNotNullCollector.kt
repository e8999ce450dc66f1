/*
 * Flow collector that treats each incoming value as a rete match over a run config document, its
 * schema and its raw text. It runs the parse inside that match and passes only non-null results
 * on, as a triple of document, schema and parsed config.
 */
package fleet.frontend.run.impl.config

import andel.text.Text
import andel.text.charSequence

import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import fleet.schema.common.Schema
import fleet.util.cancellationToken

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.job

// Parses each matched run config and forwards only the successfully parsed ones downstream
class RunConfigSchemaMapNotNullCollector<T>(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    val newValue = value as Match<Triple<RunConfigDocumentEntity, Schema, Text>>
    // The parser gets a cancellation token derived from the job of the coroutine that is
    // collecting.
    val it = withMatch(newValue) { (runConfigsDocumentEntity, schema, rawText) ->
      parseRunConfig(
        rawText.view().charSequence(),
        coroutineContext.job.cancellationToken()
      )?.let { Triple(runConfigsDocumentEntity, schema, it) }
    }
    // A null from getOrNull, which includes a null parse result, skips the downstream emit.
    it.getOrNull()?.let { value -> downstream.emit(value) }
  }
}
