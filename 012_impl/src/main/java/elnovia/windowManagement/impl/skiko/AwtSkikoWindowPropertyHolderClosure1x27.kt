package elnovia.windowManagement.impl.skiko

import java.awt.Frame

internal class AwtSkikoWindowPropertyHolderClosure1x27(private val window: AwtSkikoWindow) : () -> Boolean {
  override fun invoke(): Boolean = (window.jFrame.extendedState and Frame.ICONIFIED) != 0
}
