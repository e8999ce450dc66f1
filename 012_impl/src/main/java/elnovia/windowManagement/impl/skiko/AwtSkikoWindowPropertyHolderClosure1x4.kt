package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size
import kotlin.math.roundToInt

internal class AwtSkikoWindowPropertyHolderClosure1x4(private val window: AwtSkikoWindow) : (Size) -> Unit {
  override fun invoke(it: Size) {
    window.jFrame.setSize(it.width.roundToInt(), it.height.roundToInt())
  }
}
