package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Point
import javax.swing.SwingUtilities

/** The position of the content on the desktop. */
internal class AwtSkikoWindowPropertyHolderClosure1x13(private val window: AwtSkikoWindow) : () -> Point {
  override fun invoke(): Point {
    // The content's top left corner on the desktop: the frame's position plus where the layer sits in it.
    val inFrame = SwingUtilities.convertPoint(window.layer, 0, 0, window.jFrame)
    return Point((window.jFrame.x + inFrame.x).toFloat(), (window.jFrame.y + inFrame.y).toFloat())
  }
}
