package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.Picture

internal class AwtSkikoWindowCommandExecutorClosure1x8(
  private val window: AwtSkikoWindow
) : (Unit) -> Picture? {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Picture? {
    // Pictures are recorded only when the window draws through its picture recorder.
    if (window.isDestroyed) return null
    return window.latestPicture
  }
}
