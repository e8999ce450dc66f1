package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Point
import javax.swing.SwingUtilities

/** The position of the content relative to its screen. */
internal class AwtSkikoWindowPropertyHolderClosure1x14(private val window: AwtSkikoWindow) : () -> Point {
  override fun invoke(): Point {
    // Relative to the top left corner of the screen that holds the frame.
    val inFrame = SwingUtilities.convertPoint(window.layer, 0, 0, window.jFrame)
    val screenBounds = window.jFrame.graphicsConfiguration.bounds
    return Point(
      (window.jFrame.x + inFrame.x - screenBounds.x).toFloat(),
      (window.jFrame.y + inFrame.y - screenBounds.y).toFloat()
    )
  }
}
