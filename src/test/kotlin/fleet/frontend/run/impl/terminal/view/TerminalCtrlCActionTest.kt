package fleet.frontend.run.impl.terminal.view

import andel.editor.simpleEditor
import elnovia.model.ActionContext
import elnovia.model.ActionId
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
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.channels.Channel

class TerminalCtrlCActionTest {
  // The terminal's key handler ran the triggers of its keys in the context of its collector, which sits above the
  // terminal's editor and holds none of its actions: Ctrl+C with text selected went to the shell instead of copying.
  @Test
  fun `Ctrl+C runs the terminal's Copy of the focus path the handler is given`() {
    var copied = false
    val copy = buildAction(ActionId("terminal/copy"), "Copy") {
      shortcut(CommonTrigger.Copy)
      callback { copied = true }
    }
    val input = Channel<Blob>(Channel.UNLIMITED)
    val handler = TerminalKeyInputHandler(
      stateCellNoRemember(null) { false }, false,
      stateCellNoRemember(null) { simpleEditor("$ ").editorData(theme = Theme(emptyMap())) },
      ActionContextCollector(), input, stateCellNoRemember(null) { "" },
      InputStateMachine(mapOf(Chord(listOf(Input.Keystroke(Keys.c, ModifiersState(ModifierKey.CONTROL)))) to setOf(CommonTrigger.Copy)), 1000L),
      TerminalKeyEncoder(TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
                         TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false), emptyMap()),
      FakeWindow(1), false,
    )
    // the window tells the modifiers held before the key press comes
    KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(ModifierKey.CONTROL)))
    val result = try {
      handler(HandlerScope(ActionContext().put(CommonDataKeys.contextActions, copy)),
              InputEvent.RawKeyboardInput(WindowEvent.keyboardInput(1, Keys.c, ElementState.Pressed, 3, null)))
    }
    finally {
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
    }
    assertEquals(Propagate.STOP, result)
    assertTrue(copied)
    assertNull(input.tryReceive().getOrNull())
  }
}
