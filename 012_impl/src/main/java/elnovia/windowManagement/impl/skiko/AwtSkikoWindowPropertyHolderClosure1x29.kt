package elnovia.windowManagement.impl.skiko

import java.awt.Frame

internal class AwtSkikoWindowPropertyHolderClosure1x29(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = (window.jFrame.extendedState and Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH
}
