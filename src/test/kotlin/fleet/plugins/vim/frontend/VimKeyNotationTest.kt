package fleet.plugins.vim.frontend

import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.Keys
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class VimKeyNotationTest {
  private fun notation(key: elnovia.windowManagement.api.Key, codePoint: Int?, vararg modifiers: ModifierKey) =
    vimNotationFor(Input.Keystroke(key, ModifiersState(*modifiers)), codePoint)

  @Test
  fun namedKeysAndModifiersAreWrittenInAngleBrackets() {
    assertEquals("<C-S-Left>", notation(Keys.left, null, ModifierKey.CONTROL, ModifierKey.SHIFT))
    assertEquals("<Esc>", notation(Keys.escape, null))
  }

  @Test
  fun characterKeysTakeTheirCodePointAndControlGivesBackTheLetter() {
    assertEquals("x", notation(Keys.x, 'x'.code))
    assertEquals("X", notation(Keys.x, 'X'.code, ModifierKey.SHIFT))
    assertEquals("<C-A>", notation(Keys.a, 1, ModifierKey.CONTROL))
  }

  @Test
  fun controlShiftLettersKeepTheirShiftSoThatVimsControlCommandsLeaveThemToTheProgram() {
    assertEquals("<C-S-F>", notation(Keys.f, 6, ModifierKey.CONTROL, ModifierKey.SHIFT))
  }

  @Test
  fun signKeysTakeTheirCodePointSoThatColonAndSemicolonReachTheirCommands() {
    assertEquals(":", notation(Keys.semicolon, ':'.code, ModifierKey.SHIFT))
    assertEquals(";", notation(Keys.semicolon, ';'.code))
  }

  @Test
  fun aModifierKeyAloneHasNoNotation() {
    assertNull(notation(Keys.shift, null, ModifierKey.SHIFT))
  }
}
