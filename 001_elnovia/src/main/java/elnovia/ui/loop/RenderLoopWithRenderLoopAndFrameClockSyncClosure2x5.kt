/*
 * Adapts a three-argument suspend body into a one-argument suspend function by binding the render
 * loop and the broadcast frame clock.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.CoroutineScope

internal class RenderLoopWithRenderLoopAndFrameClockSyncClosure2x5(
  private val body: suspend (CoroutineScope, RenderLoop, MonotonicFrameClock) -> Unit,
  private val renderLoop: RenderLoop,
  private val broadcastFrameClock: BroadcastFrameClock,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The broadcast clock is passed in as the body's MonotonicFrameClock.
    body(scope, renderLoop, broadcastFrameClock)
  }

}
