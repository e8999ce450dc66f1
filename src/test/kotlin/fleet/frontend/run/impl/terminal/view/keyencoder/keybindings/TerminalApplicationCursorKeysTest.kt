package fleet.frontend.run.impl.terminal.view.keyencoder.keybindings

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys
import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.ESC
import fleet.frontend.run.impl.terminal.view.keyencoder.KeyAndModifier
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertContentEquals

class TerminalApplicationCursorKeysTest {
  // printf '\e[?1h' sets application cursor keys (DECCKM) alone, with the keypad left numeric: Up must then send ^[OA.
  @Test
  fun `Up sends ESC O A once the screen state says application cursor keys`() {
    val config = TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash)
    val mode = mutableStateOf(TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false))
    val modeCell = object : Cell<TerminalKeyEncoder.ModeState> {
      override fun ReadScope.read(): TerminalKeyEncoder.ModeState = mode.value
    }
    var keybindings: Map<KeyAndModifier, ByteArray> = emptyMap()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(10, 10)
      scene.setContent { keybindings = ElnoviaContext.Root.collectTerminalKeybindings(config, modeCell) }
      scene.render()
    }
    fun up() = TerminalKeyEncoder(config, mode.value, keybindings).getCode(Keys.up, ModifiersState.NONE)
    assertContentEquals(byteArrayOf(ESC, '['.byte, 'A'.byte), up())
    SwingUtilities.invokeAndWait {
      mode.value = mode.value.copy(arrowKeysMode = ArrowKeysMode.APPLICATION)
      scene.render(50_000_000L)
      scene.close()
    }
    assertContentEquals(byteArrayOf(ESC, 'O'.byte, 'A'.byte), up())
  }
}
