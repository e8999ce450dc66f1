package fleet.frontend.run.impl.terminal.view

import andel.editor.mutate
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.lexer.LexRope
import andel.lines.LineBasedHeight
import andel.text.TextRange
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.MouseModeInfo
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.common.run.api.TerminalCommand
import fleet.frontend.run.impl.terminal.History
import fleet.frontend.run.impl.terminal.LaunchedProcesses
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.TerminalStateUpdateTerminalMarkupClosure2x1x1
import fleet.frontend.run.impl.terminal.emptyParsingResults
import fleet.frontend.run.impl.terminal.updateEditor
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import java.util.TreeMap
import kotlin.test.Test
import kotlin.test.assertEquals

class RunTabHeaderKeptOnScreenUpdateTest {
  private fun screen(vararg rows: String) = TerminalCommand.UpdateScreen(
    ScreenState(rows.map { Line(listOf(LineChunk(it, TerminalColor.Indexed(0), TerminalColor.Indexed(15))), false) }, 80, 5, 0, 0), 1L)

  // A run tab's process header (the interline over the first char of the process's first line) went at each screen that
  // came while that line was on the screen, whose text the update replaces as a whole, and came back only when the markup
  // worker put it there again: the header dropped out and came back, and a selection in it was lost.
  @Test
  fun `the process header stays over the first line when the next screen adds a line`(): Unit = runBlocking {
    val first = updateEditor(simpleEditor(softWrapEnabled = false, softWrapBuilder = TerminalState.softWrapBuilder), History(), screen("line 1"))
    val state = TerminalState(first, LexRope.Ops.trivial(0, TerminalLexeme.DEFAULT), LaunchedProcesses(TreeMap()), Channel(), null,
                              Channel(Channel.UNLIMITED), MutableSharedFlow(), emptyParsingResults(), MouseModeInfo.default,
                              ArrowKeysMode.CURSOR, KeypadMode.NUMERIC, false, 0, 0, 0L, 0L, 0f, 0L, 0L, true, true, null)
    val header = Interval(0L, TextRange(0L, 1L), false, false, ProcessInterline(UID.random(), LineBasedHeight.fromRatio(2f)))
    TerminalStateUpdateTerminalMarkupClosure2x1x1(MutableStateFlow(state)).emit(listOf(header) to first.document.text)
    val withHeader = first.mutate(state.updateCommands.receive())
    val next = updateEditor(withHeader, History(), screen("line 1", "line 2"))
    assertEquals(listOf(header), next.editorLayout.interlines.asIterable().toList())
  }
}
