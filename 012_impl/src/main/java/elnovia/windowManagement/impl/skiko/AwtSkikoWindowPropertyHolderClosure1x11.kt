package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Point

internal class AwtSkikoWindowPropertyHolderClosure1x11(private val window: AwtSkikoWindow) : () -> Point {
  override fun invoke(): Point = Point(window.jFrame.x.toFloat(), window.jFrame.y.toFloat())
}
