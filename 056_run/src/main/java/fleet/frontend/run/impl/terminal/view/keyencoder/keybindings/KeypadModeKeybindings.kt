/*
 * Maps the four arrow keys plus home and end, without modifiers, to ESC, a mode-dependent byte and
 * a final letter.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.api.exec.KeypadMode
import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import elnovia.windowManagement.extensions.Keys

/**
 * Escape sequences for cursor and home/end keys, depending on the keypad mode.
 */
fun getKeypadModeKeybindings(keypadMode: KeypadMode): Map<KeyAndModifier, ByteArray> =
  buildMap {
    // For up, APPLICATION gives ESC O A and NUMERIC gives ESC [ A; the exhaustive when stops
    // compiling if a new mode is not handled.
    val byteAfterEsc = when (keypadMode) {
      KeypadMode.APPLICATION -> 'O'.getByte()
      KeypadMode.NUMERIC -> '['.getByte()
    }
    put(Keys.down, 27, byteAfterEsc, 'B'.getByte())
    put(Keys.left, 27, byteAfterEsc, 'D'.getByte())
    put(Keys.right, 27, byteAfterEsc, 'C'.getByte())
    put(Keys.up, 27, byteAfterEsc, 'A'.getByte())
    put(Keys.home, 27, byteAfterEsc, 'H'.getByte())
    put(Keys.end, 27, byteAfterEsc, 'F'.getByte())
  }
