package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Point
import kotlin.math.roundToInt

internal class AwtSkikoWindowPropertyHolderClosure1x12(private val window: AwtSkikoWindow) : (Point) -> Unit {
  override fun invoke(it: Point) {
    window.jFrame.setLocation(it.x.roundToInt(), it.y.roundToInt())
  }
}
