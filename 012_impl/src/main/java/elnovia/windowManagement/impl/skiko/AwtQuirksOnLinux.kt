package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os

import java.awt.event.MouseEvent

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.extensions.WindowEvent

object AwtQuirksOnLinux {

  /**
   * Buttons 4 and 5 form the range 4..5; right scroll is the lower number.
   */
  private val scrollLeftButton: Int = 5
  private val scrollRightButton: Int = 4

  /**
   * on linux, horizontal scroll events have a special meaning.
   * see [java.awt.event.MouseWheelEvent.isShiftDown] doc for details
   *
   * we also need to account for the fact that mouse button indexing isn't contiguous
   */
  private val horizontalScrollButtons: IntRange = scrollRightButton..scrollLeftButton

  /**
   * fix scroll speed.
   */
  private val scrollFactor: Float = 3f

  /**
   * Buttons above the horizontal-scroll range are shifted down by its size, e.g. button 6 becomes
   * 4, so the result is contiguous; 4 or 5 here throw.
   */
  fun mapNonScrollingButton(button: Int): Int = when (button) {
    in 0 until horizontalScrollButtons.first -> button
    in horizontalScrollButtons -> {
      error("Unexpected button for what was assumed not to be a horizontal scroll event on Linux: $button")
    }
    else -> button - horizontalScrollButtons.count()
  }

  /**
   * Callers should check this first; mapNonScrollingButton and decodeHorizontalScrollEvent each
   * throw on the other's buttons.
   */
  fun isHorizontalScrollEvent(mouseEvent: MouseEvent): Boolean {
    // only on Linux. not on other platforms, not even on MacOS :(
    return Os.isLinux() && mouseEvent.button in horizontalScrollButtons
  }

  /**
   * @see AwtQuirksOnLinux
   * @see horizontalScrollButtons
   */
  fun decodeHorizontalScrollEvent(mouseEvent: MouseEvent, window: AwtSkikoWindow, pressedMouseButtons: Set<MouseButton>): Event<out WindowEvent> {
    val pos = getRootRelativePosition(mouseEvent)
    val posOnScreen = mouseEvent.locationOnScreen
    val scrollSign = when (mouseEvent.button) {
      scrollLeftButton -> 1f
      scrollRightButton -> -1f
      else -> error("Unexpected button for what was assumed to be a horizontal scroll event on Linux: ${mouseEvent.button}")
    }
    // Each click scrolls 10 × 3 = 30 units, positive for left (button 5) and negative for right
    // (button 4), with zero vertical motion.
    val scrollAmount = 10.0 * scrollSign
    return WindowEvent.mouseWheelTurned(
      window.windowId,
      pos,
      posOnScreen.toWindowManagementPoint(),
      Point((scrollAmount * scrollFactor).toFloat(), 0f),
      pressedMouseButtons,
      mouseEvent.getKeyboardModifiers(),
      mouseEvent
    )
  }

}
