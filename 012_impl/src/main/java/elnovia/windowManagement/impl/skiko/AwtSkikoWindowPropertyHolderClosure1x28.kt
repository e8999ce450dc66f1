package elnovia.windowManagement.impl.skiko

import java.awt.Frame

internal class AwtSkikoWindowPropertyHolderClosure1x28(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    val state = window.jFrame.extendedState
    window.jFrame.extendedState = if (it) state or Frame.ICONIFIED else state and Frame.ICONIFIED.inv()
  }
}
