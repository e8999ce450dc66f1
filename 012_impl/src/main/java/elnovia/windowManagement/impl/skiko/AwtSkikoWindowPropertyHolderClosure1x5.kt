package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size

/** The size of the drawn content: the frame less its borders and title bar. */
internal class AwtSkikoWindowPropertyHolderClosure1x5(private val window: AwtSkikoWindow) : () -> Size {
  override fun invoke(): Size = Size(window.layer.width.toFloat(), window.layer.height.toFloat())
}
