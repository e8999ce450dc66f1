package elnovia.ui.loop

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import elnovia.ElnoviaContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

/** The root of the UI composition: windows hold their own content, so the root keeps no nodes. */
private object RenderLoopRootApplier : AbstractApplier<Any>(Unit) {
  override fun insertTopDown(index: Int, instance: Any) {}
  override fun insertBottomUp(index: Int, instance: Any) {}
  override fun remove(index: Int, count: Int) {}
  override fun move(from: Int, to: Int, count: Int) {}
  override fun onClear() {}
}

private class FrameClockRenderLoop(
  private val frames: MutableSharedFlow<RenderLoop.FrameInfo>,
  private val loopJob: Job,
) : RenderLoop {
  override val framesFlow: Flow<RenderLoop.FrameInfo>
    get() = frames

  override suspend fun stopAndJoin() = withContext(NonCancellable) {
    loopJob.cancelAndJoin()
  }
}

/**
 * Composes [ui] on a frame clock ticking about sixty times a second while [body] runs, with the
 * [RenderLoop] and the clock in body's coroutine context; stops the loop when body returns, and
 * returns what body returned, as the caller's type.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T> withRenderLoopAndFrameClock(
  ui: @Composable (ElnoviaContext) -> Unit,
  body: suspend (CoroutineScope) -> Any?,
): T = coroutineScope {
  val clock = BroadcastFrameClock()
  val frames = MutableSharedFlow<RenderLoop.FrameInfo>(extraBufferCapacity = 64)
  val loopJob = Job(coroutineContext[Job])
  val renderLoop = FrameClockRenderLoop(frames, loopJob)
  // OS windows of Compose for desktop are made, composed and sent their frames on the AWT event thread; without a display the
  // composition runs where the caller runs.
  val uiThread = if (System.getProperty("elnovia.render.mode") == "headless") EmptyCoroutineContext else Dispatchers.Swing
  val recomposer = Recomposer(coroutineContext + clock + loopJob + uiThread)
  launch(clock + loopJob + renderLoop + uiThread) { recomposer.runRecomposeAndApplyChanges() }
  val composition = Composition(RenderLoopRootApplier, recomposer)
  val context = ElnoviaContext.create()
  withContext(uiThread) { composition.setContent { ui(context) } }
  launch(loopJob + uiThread) {
    while (isActive) {
      delay(16)
      val t0 = System.nanoTime()
      Snapshot.sendApplyNotifications()
      var frameInfo = RenderLoop.FrameInfo(0)
      if (clock.hasAwaiters) {
        clock.sendFrame(System.nanoTime())
        frameInfo = RenderLoop.FrameInfo(System.nanoTime() - t0)
        frames.tryEmit(frameInfo)
      }
      runFrameCompletionCallbacks(frameInfo)
    }
  }
  try {
    withContext(clock + renderLoop) { body(this) } as T
  }
  finally {
    withContext(NonCancellable + uiThread) { composition.dispose() }
    recomposer.cancel()
    loopJob.cancel()
  }
}
