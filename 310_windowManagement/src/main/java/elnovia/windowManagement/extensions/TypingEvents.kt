package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState

private val isMacOs: Boolean by lazy { System.getProperty("os.name", "").lowercase().startsWith("mac") }

/**
 * Whether a key press giving [codePoint] while [modifiers] are held also types it as text. A NUL or
 * invalid code point never types. Control, Command (Windows, Super), Meta and Hyper make the press a
 * shortcut; so does Alt, except on macOS, where Option types the layout's alternate characters.
 * AltGr and Shift pick a character of the layout and still type. Control characters such as Enter,
 * Tab or Backspace do type: it is up to the caller to leave them out where they are not shown.
 */
fun willProduceTypingEvent(codePoint: Int, modifiers: ModifiersState): Boolean {
  if (codePoint == 0 || !Character.isValidCodePoint(codePoint)) return false
  val shortcutModifiers = listOf(ModifierKey.CONTROL, ModifierKey.COMMAND_WIN_SUPER, ModifierKey.META, ModifierKey.HYPER)
  if (shortcutModifiers.any { it in modifiers }) return false
  if (ModifierKey.ALT_OPTION in modifiers && !isMacOs) return false
  return true
}

/**
 * Whether this typed char stands for the same input as the key press that gave [codePoint] under
 * [modifiers], though it differs from it: the letter in the other case (Shift or Caps Lock applied on
 * one side only), Enter as CR on one side and LF on the other, or, with Control held, the control
 * character that the letter types.
 */
fun Char.isAlternateTypingCodePointFor(codePoint: Int, modifiers: ModifiersState): Boolean {
  val typed = code
  return when {
    typed == codePoint -> true
    Character.isLetter(codePoint) && (Character.toUpperCase(codePoint) == typed || Character.toLowerCase(codePoint) == typed) -> true
    (codePoint == '\r'.code && typed == '\n'.code) || (codePoint == '\n'.code && typed == '\r'.code) -> true
    ModifierKey.CONTROL in modifiers && codePoint in 0x40..0x7f && typed == (codePoint and 0x1f) -> true
    else -> false
  }
}
