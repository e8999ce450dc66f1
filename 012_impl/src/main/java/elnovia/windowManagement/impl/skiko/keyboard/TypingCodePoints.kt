package elnovia.windowManagement.impl.skiko.keyboard

import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL

/**
 * Whether AWT types this char where the desktop's input gives [codePoint], under [modifiers]: AWT
 * swaps Backspace (0x08) and Delete (0x7F) with Control held, and with Control it types the control
 * character of any ASCII character from '@' to DEL, digits and punctuation included.
 */
internal fun Char.isAwtSpecificTypingCodePointFor(codePoint: Int, modifiers: ModifiersState): Boolean {
  val typed = code
  val control = modifiers.has(ModifierKey.CONTROL)
  return when {
    control && codePoint == 0x08 && typed == 0x7F -> true
    control && codePoint == 0x7F && typed == 0x08 -> true
    control && codePoint in 0x20..0x7F && typed in 0x00..0x1F && typed == (codePoint and 0x1F) -> true
    else -> false
  }
}
