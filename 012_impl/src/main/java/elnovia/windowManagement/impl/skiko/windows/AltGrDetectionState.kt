package elnovia.windowManagement.impl.skiko.windows

import java.awt.event.KeyEvent

/**
 * Tells AltGr apart from Control+Alt on Windows, where pressing AltGr sends a left Control press
 * and a right Alt press with the same time stamp; that Control is not a real one.
 */
data class AltGrDetectionState(
  val controlPressedAt: Long? = null,
  val controlReallyPressed: Boolean = false,
  val altReallyPressed: Boolean = false,
  val altGrPressed: Boolean = false,
) {
  fun isControlReallyPressed(): Boolean = controlReallyPressed

  fun isAltReallyPressed(): Boolean = altReallyPressed

  fun isAltGrPressed(): Boolean = altGrPressed

  /** The state once [event] has been seen. */
  fun after(event: KeyEvent): AltGrDetectionState {
    val pressed = event.id == KeyEvent.KEY_PRESSED
    val released = event.id == KeyEvent.KEY_RELEASED
    val rightAlt = event.keyCode == KeyEvent.VK_ALT && event.keyLocation == KeyEvent.KEY_LOCATION_RIGHT
    val next = when {
      pressed && event.keyCode == KeyEvent.VK_CONTROL ->
        copy(controlPressedAt = event.`when`, controlReallyPressed = true)
      pressed && event.keyCode == KeyEvent.VK_ALT_GRAPH ->
        copy(altGrPressed = true)
      // the Control sent together with AltGr carries the same time stamp
      pressed && rightAlt && controlPressedAt == event.`when` ->
        copy(altGrPressed = true, controlReallyPressed = false, controlPressedAt = null)
      pressed && event.keyCode == KeyEvent.VK_ALT ->
        copy(altReallyPressed = true)
      released && event.keyCode == KeyEvent.VK_CONTROL ->
        copy(controlReallyPressed = false, controlPressedAt = null)
      released && (event.keyCode == KeyEvent.VK_ALT_GRAPH || rightAlt && altGrPressed) ->
        copy(altGrPressed = false)
      released && event.keyCode == KeyEvent.VK_ALT ->
        copy(altReallyPressed = false)
      else -> this
    }
    // keys let go while the window had no focus are dropped once the event shows them up
    val modifiers = event.modifiersEx
    val ctrlDown = modifiers and KeyEvent.CTRL_DOWN_MASK != 0 || pressed && event.keyCode == KeyEvent.VK_CONTROL
    val altDown = modifiers and (KeyEvent.ALT_DOWN_MASK or KeyEvent.ALT_GRAPH_DOWN_MASK) != 0 ||
                  pressed && (event.keyCode == KeyEvent.VK_ALT || event.keyCode == KeyEvent.VK_ALT_GRAPH)
    return next.copy(
      controlReallyPressed = next.controlReallyPressed && ctrlDown,
      altReallyPressed = next.altReallyPressed && altDown,
      altGrPressed = next.altGrPressed && (altDown || ctrlDown),
    )
  }
}

/** The state after [event]; no state (AltGr is not tracked) stays none. */
fun AltGrDetectionState?.after(event: KeyEvent): AltGrDetectionState? = this?.after(event)
