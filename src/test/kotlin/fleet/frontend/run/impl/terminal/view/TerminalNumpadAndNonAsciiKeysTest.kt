package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.maddyhome.idea.vim.api.VimStringParser
import elnovia.model.Propagate
import elnovia.ui.core.rawKeyPress
import elnovia.ui.events.Input
import elnovia.ui.events.InputStateMachine
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.codePoint
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.plugins.vim.frontend.vimNotationFor
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel

class TerminalNumpadAndNonAsciiKeysTest {
  // The window made no raw key press of a key whose code it did not know (the keypad's, é, ✓ typed by an input tool):
  // the terminal, which reads only raw key presses, dropped them, and Vim's Normal mode never saw them.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a keypad digit and a typed é reach the terminal's shell and Vim as their characters`() {
    fun press(code: Int, c: Char) = rawKeyPress(1, KeyEvent(Key(code), KeyEventType.KeyDown, codePoint = c.code, nativeEvent =
      java.awt.event.KeyEvent(java.awt.Canvas(), java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0, code, c)))!!
    val encoder = TerminalKeyEncoder(TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
                                     TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false), emptyMap())
    val input = Channel<Blob>(Channel.UNLIMITED)
    // the keypad's 3 is the key model's numpad3 (as keymaps and Vim's <k3> name it), é the unknown key with its character
    for ((code, c, key) in listOf(Triple(java.awt.event.KeyEvent.VK_NUMPAD3, '3', Keys.numpad3), Triple(java.awt.event.KeyEvent.VK_UNDEFINED, 'é', Keys.unknown))) {
      val raw = press(code, c)
      assertEquals(key, raw.keyboardInputEvent.key)
      assertEquals(Propagate.STOP, processKeyboardInput(raw, input, "", InputStateMachine(emptyMap(), 1000L), encoder, FakeWindow(1), false) { Propagate.CONTINUE })
      assertEquals(c.toString(), String(input.tryReceive().getOrThrow().bytes, Charsets.UTF_8))
      // Vim reads the same press as one key of that character (a count in Normal mode, a key it ignores there)
      val notation = vimNotationFor(Input.Keystroke(raw.keyboardInputEvent.key, ModifiersState.NONE), raw.keyboardInputEvent.codePoint)!!
      assertEquals(c, VimStringParser().parseKeys(notation).single().keyChar)
    }
  }
}
