/*
 * Copies a flow into a producer channel, holding each value until a shared deferred is completed.
 * The flow passes through a bounded buffer, so the upstream keeps running during that wait.
 */
package fleet.frontend.code.snippets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer

internal class SideEffectsConcatSubscribeAllMergedClosure1x1x1<T>(
  private val collectableFlow: Flow<T>,
  private val hotFlowBufferSize: Int,
  private val otherFlowsMayProceed: CompletableDeferred<Unit>,
  private val channelFlow: ProducerScope<T>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // With DROP_OLDEST, a full buffer discards its oldest value and does not suspend the upstream.
    val flow = collectableFlow.buffer(hotFlowBufferSize, BufferOverflow.DROP_OLDEST)
    // values are held back until the other flows are allowed to proceed
    flow.collect {
      otherFlowsMayProceed.await()
      channelFlow.send(it)
    }
  }
}
