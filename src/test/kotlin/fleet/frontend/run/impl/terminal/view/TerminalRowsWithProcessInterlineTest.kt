package fleet.frontend.run.impl.terminal.view

import andel.editor.mutate
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.lexer.LexRope
import andel.lines.LineBasedHeight
import andel.operation.Operation
import andel.text.TextRange
import elnovia.Cell
import elnovia.ElnoviaContext
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.api.exec.MouseModeInfo
import fleet.frontend.run.impl.terminal.LaunchedProcesses
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.TerminalStateUpdateTerminalMarkupClosure2x1x1
import fleet.frontend.run.impl.terminal.emptyParsingResults
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import java.util.TreeMap
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalRowsWithProcessInterlineTest {
  // A run's output shows its process's interline (two lines high) above the line the process started on; the terminal's
  // layout was as tall as the text's lines alone, so the last two rows of a finished run's output were cut off.
  @Test
  fun `a terminal is laid out as tall as its lines with the process interline`(): Unit = runBlocking {
    val editor = simpleEditor(softWrapEnabled = false, softWrapBuilder = TerminalState.softWrapBuilder).mutate { document.edit(Operation.insertAt(0L, "hello\n", 0L)) }
    val state = TerminalState(editor, LexRope.Ops.trivial(0, TerminalLexeme.DEFAULT), LaunchedProcesses(TreeMap()), Channel(), null,
                              Channel(Channel.UNLIMITED), MutableSharedFlow(), emptyParsingResults(), MouseModeInfo.default,
                              ArrowKeysMode.CURSOR, KeypadMode.NUMERIC, false, 0, 0, 0L, 0L, 0f, 0L, 0L, true, true, null)
    val interline = Interval(0L, TextRange(0L, 1L), false, false, ProcessInterline(UID.random(), LineBasedHeight.fromRatio(2f)))
    TerminalStateUpdateTerminalMarkupClosure2x1x1(MutableStateFlow(state)).emit(listOf(interline) to editor.document.text)
    val laidOut = state.copy(simpleEditorState = editor.mutate(state.updateCommands.receive()))
    assertEquals(4, TerminalLineCountLambda(Cell.Constant(laidOut))(ElnoviaContext.Root))
  }
}
