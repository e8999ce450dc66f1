package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.Image

internal class AwtSkikoWindowCommandExecutorClosure1x7(
  private val window: AwtSkikoWindow
) : (Unit) -> Image? {
  override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit): Image? {
    if (window.isDestroyed) return null
    return window.layer.screenshot()?.let { Image.makeFromBitmap(it) }
  }
}
