package elnovia.windowManagement.impl.skiko

import java.awt.Frame

internal class AwtSkikoWindowPropertyHolderClosure1x30(private val window: AwtSkikoWindow) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    val state = window.jFrame.extendedState
    window.jFrame.extendedState = if (it) state or Frame.MAXIMIZED_BOTH else state and Frame.MAXIMIZED_BOTH.inv()
  }
}
