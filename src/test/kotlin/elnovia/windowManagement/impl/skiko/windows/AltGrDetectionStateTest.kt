package elnovia.windowManagement.impl.skiko.windows

import java.awt.Canvas
import java.awt.event.KeyEvent
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AltGrDetectionStateTest {
  private val source = Canvas()

  private fun key(id: Int, code: Int, location: Int, time: Long, modifiers: Int) =
    KeyEvent(source, id, time, modifiers, code, KeyEvent.CHAR_UNDEFINED, location)

  @Test
  fun controlWithTheSameTimeAsRightAltIsAltGr() {
    val state = AltGrDetectionState()
      .after(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, 10, KeyEvent.CTRL_DOWN_MASK))
      .after(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT, 10, KeyEvent.CTRL_DOWN_MASK or KeyEvent.ALT_DOWN_MASK))
    assertTrue(state.isAltGrPressed())
    assertFalse(state.isControlReallyPressed())
    assertFalse(state.isAltReallyPressed())
  }

  @Test
  fun controlThenAltAtAnotherTimeAreBothReal() {
    val state = AltGrDetectionState()
      .after(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, 10, KeyEvent.CTRL_DOWN_MASK))
      .after(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT, 50, KeyEvent.CTRL_DOWN_MASK or KeyEvent.ALT_DOWN_MASK))
    assertFalse(state.isAltGrPressed())
    assertTrue(state.isControlReallyPressed())
    assertTrue(state.isAltReallyPressed())
  }

  @Test
  fun noStateStaysNone() {
    val none: AltGrDetectionState? = null
    assertNull(none.after(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, 10, KeyEvent.CTRL_DOWN_MASK)))
  }
}
