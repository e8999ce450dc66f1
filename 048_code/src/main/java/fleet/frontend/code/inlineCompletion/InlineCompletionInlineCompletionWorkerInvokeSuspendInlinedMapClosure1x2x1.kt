/*
 * Turns a flow of editor matches into a flow of the matched editors, unwrapping each match through
 * a new MatchValueMapCollector on every collect call.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class InlineCompletionInlineCompletionWorkerInvokeSuspendInlinedMapClosure1x2x1(val upstream: kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<EditorEntity>>)
  : kotlinx.coroutines.flow.Flow<EditorEntity> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<EditorEntity>) {
    this.upstream.collect(MatchValueMapCollector(collector))
  }

}
