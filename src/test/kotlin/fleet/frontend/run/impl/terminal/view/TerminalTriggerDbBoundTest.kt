package fleet.frontend.run.impl.terminal.view

import andel.editor.simpleEditor
import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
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
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.Os
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetActionManager
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TerminalTriggerDbBoundTest {
  // Ctrl+Alt+T in a terminal: its New Terminal (an action of the terminal's focus path) ran outside the window's action
  // manager, in a scope with no db bound, and its launched work failed with "No database is bound to this thread".
  @Test
  fun `a trigger the terminal keeps for the window runs its action where a db is bound`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      loadPlugins(this, listOf(FrontendPlugin()))
      val read = CompletableDeferred<Result<Int>>()
      // as New Terminal does: its work is launched in the scope it is performed in and reads the db there
      val newTerminal = buildAction(FleetActionIds.NewTerminal.id, "New Terminal") {
        callback { coroutineScope.launch { read.complete(runCatching { LoadedPluginEntity.all().size }) } }
      }
      val handler = TerminalKeyInputHandler(
        stateCellNoRemember(null) { false }, false,
        stateCellNoRemember(null) { simpleEditor("$ ").editorData(theme = Theme(emptyMap())) },
        ActionContextCollector(), Channel<Blob>(Channel.UNLIMITED), stateCellNoRemember(null) { "" },
        InputStateMachine(mapOf(Chord(listOf(Input.Keystroke(Keys.t, ModifiersState(ModifierKey.CONTROL, ModifierKey.ALT_OPTION)))) to
                                  setOf(FleetActionIds.NewTerminal.id)), 1000L),
        TerminalKeyEncoder(TerminalKeyEncoder.Config(Os.Linux, Os.Linux, ShellName.bash),
                           TerminalKeyEncoder.ModeState(KeypadMode.NUMERIC, ArrowKeysMode.CURSOR, false, false, false), emptyMap()),
        FakeWindow(1), false,
      )
      // the window's key path: its action manager is in the context of the focus path
      val context = ActionContext().put(CommonDataKeys.actionManager, FleetActionManager(FakeWindow(1))).put(CommonDataKeys.contextActions, newTerminal)
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(ModifierKey.CONTROL, ModifierKey.ALT_OPTION)))
      val result = try {
        asOf(transactor().lastKnownDb) {
          handler(HandlerScope(context), InputEvent.RawKeyboardInput(WindowEvent.keyboardInput(1, Keys.t, ElementState.Pressed, null, null)))
        }
      }
      finally {
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
      }
      assertEquals(Propagate.STOP, result)
      assertEquals(1, withTimeout(10.seconds) { read.await() }.getOrThrow().coerceAtMost(1))
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
}
