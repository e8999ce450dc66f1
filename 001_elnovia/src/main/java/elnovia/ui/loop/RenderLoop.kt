package elnovia.ui.loop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.invokeLater
import elnovia.windowManagement.extensions.windowManager
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow

/** The loop that composes and draws the frames of the windows; found in the coroutine context of the UI. */
interface RenderLoop : CoroutineContext.Element {
  /** One entry per frame drawn. */
  val framesFlow: Flow<FrameInfo>

  /** Stops the loop and waits until its last frame is done. */
  suspend fun stopAndJoin()

  override val key: CoroutineContext.Key<*> get() = Key

  /** What a frame took: the nanoseconds spent composing it. */
  data class FrameInfo(val reconcileNanos: Long)

  companion object Key : CoroutineContext.Key<RenderLoop>
}

/** The window manager of the UI being composed; the thread's or the desktop's by default. */
val LocalWindowManager: ProvidableCompositionLocal<WindowManager> = staticCompositionLocalOf { windowManager() }

/** The same local under its older name. */
@get:JvmName("getLocalWindowManagerLowercase")
val localWindowManager: ProvidableCompositionLocal<WindowManager> get() = LocalWindowManager

/** The window manager of the UI being composed. */
@Composable
fun getWindowManager(): WindowManager = LocalWindowManager.current

/** The frame times of the UI being composed. */
val LocalRenderPerfMetrics: ProvidableCompositionLocal<elnovia.ui.core.RenderPerfMetrics> =
  staticCompositionLocalOf { elnovia.ui.core.RenderPerfMetrics() }

/** Runs f on the window manager's UI thread and waits for its result. */
suspend fun <T> WindowManager.invokeAndWait(f: () -> T): T {
  if (elnovia.windowManagement.extensions.isDispatchThread(this)) return f()
  val result = kotlinx.coroutines.CompletableDeferred<T>()
  invokeLater { runCatching(f).fold({ result.complete(it) }, { result.completeExceptionally(it) }) }
  return result.await()
}

@JvmName("invokeAndWaitOn")
suspend fun <T> invokeAndWait(windowManager: WindowManager, f: () -> T): T = windowManager.invokeAndWait(f)
