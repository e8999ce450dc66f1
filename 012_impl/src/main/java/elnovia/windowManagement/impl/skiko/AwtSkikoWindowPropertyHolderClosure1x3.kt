package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size

internal class AwtSkikoWindowPropertyHolderClosure1x3(private val window: AwtSkikoWindow) : () -> Size {
  override fun invoke(): Size = Size(window.jFrame.width.toFloat(), window.jFrame.height.toFloat())
}
