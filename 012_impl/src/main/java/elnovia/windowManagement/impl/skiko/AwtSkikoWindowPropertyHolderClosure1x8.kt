package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Size
import java.awt.Dimension
import kotlin.math.roundToInt

internal class AwtSkikoWindowPropertyHolderClosure1x8(private val window: AwtSkikoWindow) : (Size) -> Unit {
  override fun invoke(it: Size) {
    window.jFrame.minimumSize = Dimension(it.width.roundToInt(), it.height.roundToInt())
  }
}
