/*
 * Encodes Return and numpad Enter, both without modifiers, as CR, with LF added when automatic
 * newline is on.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys

fun getAutoNewLineKeybindings(autoNewLine: Boolean): Map<KeyAndModifier, ByteArray> {
  return buildMap {
    // CR, optionally followed by LF
    val bytes = if (autoNewLine) {
      byteArrayOf(13, 10)
    } else {
      byteArrayOf(13)
    }
    // Both keys store the same array instance, so changing the bytes of one entry also changes the
    // other.
    put(Keys.`return`.with(ModifiersState.NONE), bytes)
    put(Keys.numpadEnter.with(ModifiersState.NONE), bytes)
  }
}
