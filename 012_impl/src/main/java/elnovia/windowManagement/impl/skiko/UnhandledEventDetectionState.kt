package elnovia.windowManagement.impl.skiko

import java.awt.AWTEvent
import java.awt.AWTKeyStroke
import java.awt.event.KeyEvent

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_OPTION_ONLY
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.CONTROL_ONLY
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.impl.skiko.keyboard.KeyEventProcessingState
import elnovia.windowManagement.impl.skiko.keyboard.decodeKeyEvent
import elnovia.windowManagement.impl.skiko.keyboard.decodeModifiers
import elnovia.windowManagement.impl.skiko.windows.AltGrDetectionState

private fun Int.isModifier() =
    setOf(KeyEvent.VK_ALT, KeyEvent.VK_ALT_GRAPH, KeyEvent.VK_CONTROL, KeyEvent.VK_SHIFT, KeyEvent.VK_WINDOWS, KeyEvent.VK_META).contains(this)

// values from the 6 least significant bits should not be used when combining modifiers in key stroke
private const val JDK_1_3_MODIFIERS = 0x3f

/**
 * Clears the JDK 1.3 mask bits so only the extended masks remain, e.g. 0x82 (CTRL_DOWN_MASK 0x80
 * plus CTRL_MASK 0x2) becomes 0x80.
 */
private val AWTKeyStroke.modifiersEx: Int
    get() = modifiers and JDK_1_3_MODIFIERS.inv()

/**
 * Inclusive range of 16 key codes treated as dead keys.
 */
private val deadKeyCodes = 0x80..0x8f

/**
 * Pairs of modifiers and key code for which a NUL char is normal, e.g. Ctrl+Shift+2.
 */
private val expectedUnicodeNulCombinations =
    listOf(ModifiersState.ALT_OPTION_ONLY to KeyEvent.VK_NUMPAD0, ModifiersState.CONTROL_ONLY to KeyEvent.VK_SPACE,
        ModifiersState.CONTROL_ONLY to KeyEvent.VK_AT,
        ModifiersState(setOf(ModifierKey.CONTROL, ModifierKey.SHIFT)) to KeyEvent.VK_2)

/**
 * Both conditions must hold: an undefined char and a code in the dead key range.
 */
private val KeyEvent.isDeadKey
    get() = keyChar == KeyEvent.CHAR_UNDEFINED && keyCode in deadKeyCodes

// a NUL key char is expected only for the listed modifier and key code combinations
private fun KeyEvent.isDeadKeyWithUnexpectedTyping(windowsAltGrDetectionState: AltGrDetectionState): Boolean {
    // Modifiers are decoded with the AltGr state, so the pair is checked against the resolved
    // modifiers.
    val modifiersState = decodeModifiers(windowsAltGrDetectionState)
    return keyChar == '\u0000' && (modifiersState to keyCode) !in expectedUnicodeNulCombinations
}

/**
 * Follows the key events to tell when one went unhandled: a key press that no handler consumed and that typed
 * nothing beeps when its key is released (when beeping is asked for). Modifier keys, dead keys and presses of
 * keys that map to no key never beep; a press whose typing was handled does not beep either.
 */
data class UnhandledEventDetectionState(
  /** The unconsumed key press waiting for its typing or its release, as its key code with the extended modifiers. */
  val unhandledKeyPress: AWTKeyStroke? = null,
) {
  /**
   * Whether to beep now that [event] was handled (an input event handled by some handler is consumed), and the
   * state for the events after it. [keyEventProcessingState] is the keyboard state after the event.
   */
  fun shouldBeepAndNewStateAfter(
    event: AWTEvent,
    keyEventProcessingState: KeyEventProcessingState,
    useKeyCodesFromModifierLayers: Boolean,
    shouldBeepForUnhandledEvent: Boolean,
  ): Pair<Boolean, UnhandledEventDetectionState> {
    if (event !is KeyEvent) return false to this
    return when (event.id) {
      KeyEvent.KEY_PRESSED -> {
        val windowsAltGrDetectionState = keyEventProcessingState.windowsAltGrDetectionState
        val ignored = event.isConsumed ||
                      event.keyCode.isModifier() ||
                      event.isDeadKey ||
                      windowsAltGrDetectionState != null && event.isDeadKeyWithUnexpectedTyping(windowsAltGrDetectionState) ||
                      event.decodeKeyEvent(useKeyCodesFromModifierLayers) == null
        if (ignored) false to NONE
        else false to UnhandledEventDetectionState(
          AWTKeyStroke.getAWTKeyStroke(event.keyCode, AWTKeyStroke.getAWTKeyStrokeForEvent(event).modifiersEx))
      }
      // the press typed something that a handler took: it was handled after all
      KeyEvent.KEY_TYPED -> if (event.isConsumed) false to NONE else false to this
      KeyEvent.KEY_RELEASED -> {
        val press = unhandledKeyPress
        if (press != null && press.keyCode == event.keyCode) shouldBeepForUnhandledEvent to NONE
        else false to this
      }
      else -> false to this
    }
  }

  companion object {
    /** No key press waiting. */
    val NONE: UnhandledEventDetectionState = UnhandledEventDetectionState()
  }
}
