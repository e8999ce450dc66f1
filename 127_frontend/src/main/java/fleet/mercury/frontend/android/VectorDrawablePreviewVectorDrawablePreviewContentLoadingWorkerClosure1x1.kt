/*
 * Worker body that takes a scope and a split entity. It feeds a throttled stream of query matches
 * on the split's document through a mapping closure. The results go to a collector that holds both
 * the document and the split.
 */
package fleet.mercury.frontend.android

import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import fleet.util.async.throttleLatest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate

internal class VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1 :
  suspend (CoroutineScope, VectorDrawableSplitViewEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, vectorDrawableSplit: VectorDrawableSplitViewEntity) {
    // The whole watch runs inside durable. If the split has no editor layout, or the layout has no
    // document, the block does nothing.
    durable {
      // Watch the split's document and hand throttled updates (at most one per second) to the collector.
      vectorDrawableSplit.editorLayout?.document?.let { document ->
        VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerInvokeSuspendInlinedMapClosure1x1x1x1(
          query(VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1x1x1(document))
            .matchesFlow()
            .throttleLatest(1000L)
            .conflate()
        ).collect(VectorDrawablePreviewVectorDrawablePreviewContentLoadingWorkerClosure1x1x1x3(document, vectorDrawableSplit))
      }
    }
  }
}
