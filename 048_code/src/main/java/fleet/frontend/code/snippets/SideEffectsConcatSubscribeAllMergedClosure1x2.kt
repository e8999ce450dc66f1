/*
 * Acts as the flow's completion callback and opens the shared gate, so held-back values are
 * released whatever the cause is.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

internal class SideEffectsConcatSubscribeAllMergedClosure1x2<T>(
  private val otherFlowsMayProceed: CompletableDeferred<Unit>,
) : suspend (FlowCollector<T>, Throwable?) -> Unit {
  override suspend fun invoke(collector: FlowCollector<T>, cause: Throwable?) {
    otherFlowsMayProceed.complete(Unit)
  }
}
