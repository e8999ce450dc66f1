/*
 * Wraps a flow of editor matches so collectors receive only matches of focused editors; each
 * collect call collects upstream once through a new FocusedFilterCollector.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class InlineCompletionInlineCompletionWorkerInvokeSuspendInlinedFilterClosure1x2x1(val upstream: kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<EditorEntity>>)
  : kotlinx.coroutines.flow.Flow<fleet.kernel.rete.Match<EditorEntity>> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<fleet.kernel.rete.Match<EditorEntity>>) {
    this.upstream.collect(FocusedFilterCollector(collector))
  }

}
