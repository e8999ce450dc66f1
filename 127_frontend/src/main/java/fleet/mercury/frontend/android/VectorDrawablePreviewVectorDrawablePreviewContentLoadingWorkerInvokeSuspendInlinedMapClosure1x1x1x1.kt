/*
 * Wraps a flow of text matches so that each value carries the text's bytes next to its match, in
 * the pair shape that the Closure1x1x1x3 collector accepts.
 */
package fleet.mercury.frontend.android

import andel.text.Text
import andel.text.charSequence
import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Pairs each matched text with its UTF-8 encoded content.
class VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerInvokeSuspendInlinedMapClosure1x1x1x1(
  private val flow: Flow<Match<Text>>,
) : Flow<Pair<ByteArray, Match<Text>>> {
  override suspend fun collect(collector: FlowCollector<Pair<ByteArray, Match<Text>>>) {
    // Items are handled one at a time, so a slow emit delays reading the next match.
    flow.collect { value ->
      collector.emit(value.value.view().charSequence().toString().encodeToByteArray() to value)
    }
  }
}
