package elnovia.windowManagement.impl.skiko

import java.awt.Color

internal class AwtSkikoWindowPropertyHolderClosure1x19(private val window: AwtSkikoWindow) : (Int) -> Unit {
  override fun invoke(it: Int) {
    val color = Color(it, true)
    window.jFrame.background = color
    window.jFrame.contentPane.background = color
    window.layer.background = color
  }
}
