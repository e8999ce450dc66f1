package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size
import kotlin.math.roundToInt

internal class AwtSkikoWindowPropertyHolderClosure1x6(private val window: AwtSkikoWindow) : (Size) -> Unit {
  override fun invoke(it: Size) {
    // The frame is sized so that the content gets the asked size inside the frame's insets.
    val insets = window.jFrame.insets
    window.jFrame.setSize(
      it.width.roundToInt() + insets.left + insets.right,
      it.height.roundToInt() + insets.top + insets.bottom
    )
  }
}
