/*
 * A flow that, on collection, collects the upstream pairs through a NativeEvaluationCollector, so
 * each pair is resolved in the session and its response reaches the given collector.
 */
package fleet.frontend.code.snippets

import fleet.common.document.EditorEntity
import fleet.protocol.code.snippets.SnippetsApi
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SideEffectsPerformNativeVariableEvaluationResultsFlowInvokeSuspendInlinedMapClosure1x1(private val upstream: Flow<Pair<SnippetsApi.AffectedScope, UID>>,
                                   private val editor: EditorEntity,
                                   private val session: SnippetsApi.SnippetsResolveSession) : Flow<SnippetsApi.ResolveResponse> {
  override suspend fun collect(collector: FlowCollector<SnippetsApi.ResolveResponse>) {
    // Each collect call re-collects upstream, so every collection resolves the requests again.
    upstream.collect(NativeEvaluationCollector(
      downstream = collector,
      editor = editor,
      session = session
    ))
  }
}
