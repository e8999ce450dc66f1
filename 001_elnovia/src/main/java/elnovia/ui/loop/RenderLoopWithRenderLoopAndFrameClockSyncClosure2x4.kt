/*
 * Runs one frame of the render loop: it drains pending dispatcher work, ticks the frame clock,
 * runs invalidation callbacks, reconciles inside a "frame" tracing span, then reports timing to
 * completion callbacks and the frames flow before flushing launches. The callback lists are taken
 * with getAndSet(null), so each registered batch runs in only one frame, and callbacks added after
 * the swap wait for the next frame. All of this sits between startReconcile and endReconcile.
 */
package elnovia.ui.loop

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.ui.scene.LaunchCommand
import fleet.tracing.runtime.Span
import fleet.tracing.withCurrentSpan
import fleet.util.AtomicRef
import fleet.util.frequentSpan
import java.util.concurrent.atomic.AtomicReference
import kotlin.collections.ArrayDeque
import kotlinx.collections.immutable.PersistentList
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import elnovia.ClosureContext
import elnovia.Elnovia
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.platform.DrainableCoroutineDispatcher

internal class RenderLoopWithRenderLoopAndFrameClockSyncClosure2x4(
  private val renderPerfMetrics: RenderPerfMetrics,
  private val drainableDispatcher: DrainableCoroutineDispatcher,
  private val frameCompletionCallbacks: AtomicRef<PersistentList<((ClosureContext, RenderLoop.FrameInfo) -> Unit)>?>,
  private val framesFlow: MutableSharedFlow<RenderLoop.FrameInfo>,
  private val broadcastFrameClock: BroadcastFrameClock,
  private val frameInvalidationCallbacks: AtomicRef<PersistentList<(() -> Boolean)>?>,
  private val renderLoopSpan: Span,
  private val frameRequested: AtomicReference<Boolean?>,
  private val elnovia: Elnovia,
  private val delaying: AtomicReference<ArrayDeque<() -> Unit>?>,
  private val launchCommandChannel: Channel<LaunchCommand>,
) : () -> Unit {
  override fun invoke() {
    renderPerfMetrics.startReconcile()
    drainableDispatcher.drain()
    // t0 is read before the clock tick and the invalidation callbacks, so their cost counts in
    // reconcileNanos; for example t0 = 1000 and a later reading of 4000 give 3000.
    val t0 = System.nanoTime()
    broadcastFrameClock.sendFrame(System.nanoTime())
    frameInvalidationCallbacks.getAndSet(null)?.forEach { it() }
    renderLoopSpan.withCurrentSpan {
      frequentSpan("frame") {
        RenderLoopWithRenderLoopAndFrameClockSyncReconcileNanosClosure2x4x1x2x1(
          frameRequested,
          frameInvalidationCallbacks,
          elnovia,
          delaying,
        )()
      }
    }
    val reconcileNanos = System.nanoTime() - t0
    val frameInfo = RenderLoop.FrameInfo(reconcileNanos)
    frameCompletionCallbacks.getAndSet(null)?.forEach { it.invoke(ClosureContext, frameInfo) }
    // tryEmit never suspends and its result is ignored, so a frame that cannot be emitted without
    // suspending is dropped.
    framesFlow.tryEmit(frameInfo)
    // Flush any scheduled launches.
    flushScheduledLaunches(launchCommandChannel)
    renderPerfMetrics.endReconcile()
  }
}
