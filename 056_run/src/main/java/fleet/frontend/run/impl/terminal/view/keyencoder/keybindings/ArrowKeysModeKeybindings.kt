/*
 * Maps the four arrow keys, with no modifier attached, to ESC sequences whose second byte depends
 * on the arrow-keys mode.
 */
package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import fleet.api.exec.ArrowKeysMode
import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import elnovia.windowManagement.extensions.Keys

fun getArrowKeysModeKeybindings(arrowKeysMode: ArrowKeysMode): Map<KeyAndModifier, ByteArray> {
  return buildMap {
    // CURSOR mode gives ESC [ A, while APPLICATION mode gives ESC O A; for example, Up sends 27,
    // 79, 65 in APPLICATION mode.
    val byteAfterEsc = when (arrowKeysMode) {
      ArrowKeysMode.CURSOR -> '['.byte
      ArrowKeysMode.APPLICATION -> 'O'.byte
    }
    put(Keys.up, 27, byteAfterEsc, 'A'.byte)
    put(Keys.down, 27, byteAfterEsc, 'B'.byte)
    put(Keys.right, 27, byteAfterEsc, 'C'.byte)
    put(Keys.left, 27, byteAfterEsc, 'D'.byte)
  }
}
