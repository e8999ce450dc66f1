/*
 * Converts an AWT key event into a ModifiersState by checking the extended modifier mask together
 * with the event's own key. Each modifier is tested on its own, so several can be set at once. The
 * result is a set, so a key reached by two checks appears only once.
 */
package fleet.plugins.vim.frontend.keyboard

import fleet.util.os.Os
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT

fun KeyEvent.decodeModifiers(): ModifiersState {
  // the key of a key-pressed event also counts, so a pressed modifier key is reported itself
  val pressedKeyCode: Int? = keyCode.takeIf { id == KeyEvent.KEY_PRESSED }

  // Because a set is built, Alt and AltGraph pressed together on macOS give a single ALT_OPTION.
  return ModifiersState(buildSet {
    if (modifiersEx and InputEvent.SHIFT_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_SHIFT) {
      add(ModifierKey.SHIFT)
    }
    if (modifiersEx and InputEvent.CTRL_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_CONTROL) {
      add(ModifierKey.CONTROL)
    }

    if (modifiersEx and InputEvent.ALT_DOWN_MASK != 0 || pressedKeyCode == KeyEvent.VK_ALT) {
      add(ModifierKey.ALT_OPTION)
    }
    // Both the Windows key and the Meta key map to COMMAND_WIN_SUPER.
    if (modifiersEx and InputEvent.META_DOWN_MASK != 0
      || pressedKeyCode == KeyEvent.VK_WINDOWS
      || pressedKeyCode == KeyEvent.VK_META
    ) {
      add(ModifierKey.COMMAND_WIN_SUPER)
    }
    if (modifiersEx and InputEvent.ALT_GRAPH_DOWN_MASK != 0
      || pressedKeyCode == KeyEvent.VK_ALT_GRAPH
    ) {
      // On macOS, AltGraph is folded into ALT_OPTION. For example, ALT_GRAPH_DOWN_MASK alone gives
      // {ALT_OPTION} on macOS and {ALT_GR} on other systems.
      if (Os.isMac) {
        add(ModifierKey.ALT_OPTION)
      } else {
        add(ModifierKey.ALT_GR)
      }
    }
  })
}
