package fleet.frontend.run.impl.terminal

import andel.editor.simpleEditor
import andel.lexer.LexRope
import com.jetbrains.rhizomedb.Database
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.api.exec.MouseModeInfo
import fleet.api.exec.ScreenState
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import java.util.TreeMap
import kotlin.test.Test
import kotlin.test.assertEquals

class RunTabFirstKeyReachesProcessTest {
  // A run whose process has printed nothing has a screen without lines, and its lexeme store no chunk: the type-ahead
  // put the first key typed there on the screen at once and failed ("Required value was null"), which ended the run
  // tab's terminal loop before the key was sent, so nothing typed ever reached the process.
  @Test
  fun `the first key typed into a run tab that shows no output yet is sent to the process`() {
    val state = TerminalState(simpleEditor(softWrapEnabled = true, softWrapBuilder = TerminalState.softWrapBuilder),
                              LexRope.Ops.trivial(0, TerminalLexeme.DEFAULT), LaunchedProcesses(TreeMap()), Channel(1024), null,
                              Channel(Channel.UNLIMITED), MutableSharedFlow(), emptyParsingResults(), MouseModeInfo.default,
                              ArrowKeysMode.CURSOR, KeypadMode.NUMERIC, false, 0, 0, 0L, 0L, 0f, 0L, 0L, true, true, null)
    val input = Channel<StdinCommand>(Channel.UNLIMITED)
    Database().read {
      runBlocking {
        val terminal = TerminalStateImpl(state, null, this)
        terminal.updateTerminalState(null, TerminalCommand.UpdateScreen(ScreenState(emptyList(), 80, 30, 0, 0), 1L), true)
        TerminalStateUpdateTerminalStateClosure2x4x1x1(input, terminal)(Blob("a".toByteArray()))
      }
    }
    assertEquals("a", String(input.tryReceive().getOrThrow().data.bytes))
  }
}
