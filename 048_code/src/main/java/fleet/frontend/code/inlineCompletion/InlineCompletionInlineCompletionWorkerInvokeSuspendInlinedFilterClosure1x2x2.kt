/*
 * Wraps a flow of editor matches so collectors receive only matches whose withMatch check does not
 * fail; each collect call collects upstream once through a new MatchResultFilterCollector.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class InlineCompletionInlineCompletionWorkerInvokeSuspendInlinedFilterClosure1x2x2(val upstream: kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<EditorEntity>>)
  : kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<EditorEntity>> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<fleet.kernel.rete.Match<EditorEntity>>) {
    this.upstream.collect(MatchResultFilterCollector(collector))
  }

}
