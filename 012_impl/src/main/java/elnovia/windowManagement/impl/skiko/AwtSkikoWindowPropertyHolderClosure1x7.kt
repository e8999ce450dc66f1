package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size

internal class AwtSkikoWindowPropertyHolderClosure1x7(private val window: AwtSkikoWindow) : () -> Size {
  override fun invoke(): Size = window.jFrame.minimumSize.let { Size(it.width.toFloat(), it.height.toFloat()) }
}
