/*
 * Wraps a flow of editors so collectors receive only editors with no InlineCompletionEntity
 * attached, wrapping the collector in a new InlineCompletionFilterCollector on each collect call.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity

class InlineCompletionInlineCompletionWorkerInvokeSuspendInlinedFilterClosure1x2x3(val upstream: kotlinx.coroutines.flow.Flow<EditorEntity>)
  : kotlinx.coroutines.flow.Flow<EditorEntity> {
  override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<EditorEntity>) {
    this.upstream.collect(InlineCompletionFilterCollector(collector))
  }

}
