package fleet.frontend.run.impl.terminal.view

import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.model.buildAction
import elnovia.stateCellNoRemember
import elnovia.ui.components.editor.editorData
import elnovia.ui.events.Chord
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.Input
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.KeymapEntity
import fleet.frontend.keymap.KeymapSource
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.kernel.Transactor
import fleet.rpc.core.Blob
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.channels.Channel

class TerminalCtrlFOpensFindTest {
  // Ctrl+F (the keymap's Find) in a terminal went to the shell as ^F: the terminal's key set, which keeps the chords
  // that run actions rather than go to the shell, had no Find, so the terminal's Find never ran.
  @Test
  fun `Ctrl+F in a terminal runs its Find and sends nothing to the shell`() {
    val ctrlF = Chord(listOf(Input.Keystroke(Keys.f, ModifiersState(ModifierKey.CONTROL))))
    val kernel = Transactor()
    kernel.changeBlocking {
      new(KeymapEntity) {
        it[KeymapEntity.shortcutsAttr] = listOf(KeymapBinding(ctrlF, CommonTrigger.Find, KeymapSource.DEFAULT))
        it[KeymapEntity.lastCorrectDefaultPathAttr] = null
      }
    }
    lateinit var machine: InputStateMachine
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(10, 10)
        scene.setContent { machine = ElnoviaContext.Root.terminalInputStateMachine(emptyList(), false, ShellName.bash, null) }
        scene.close()
      }
    }
    var found = false
    val find = buildAction(TerminalActionIds.ShowFindPanel.id, "Find") {
      shortcut(CommonTrigger.Find)
      callback { found = true }
    }
    val input = Channel<Blob>(Channel.UNLIMITED)
    val handler = TerminalKeyInputHandler(
      stateCellNoRemember(null) { false }, false,
      stateCellNoRemember(null) { simpleEditor("$ ").editorData(theme = Theme(emptyMap())) },
      ActionContextCollector(), input, stateCellNoRemember(null) { "" }, machine,
      TerminalKeyEncoder(TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
                         TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false), emptyMap()),
      FakeWindow(1), false,
    )
    KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(ModifierKey.CONTROL)))
    val result = try {
      handler(HandlerScope(ActionContext().put(CommonDataKeys.contextActions, find)),
              InputEvent.RawKeyboardInput(WindowEvent.keyboardInput(1, Keys.f, ElementState.Pressed, 6, null)))
    }
    finally {
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
    }
    assertNull(input.tryReceive().getOrNull())
    assertEquals(Propagate.STOP, result)
    assertTrue(found)
  }
}
