package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.Canvas

internal class AwtSkikoWindowCommandExecutorClosure1x1(
  private val window: AwtSkikoWindow
) : ((Canvas) -> Unit) -> Unit {
  override fun invoke(it: (Canvas) -> Unit): Unit {
    // Only during a redraw: the render callback sets the canvas before it emits the redraw request.
    val canvas = window.latestCanvas ?: return
    it(canvas)
  }
}
