package fleet.frontend.run.impl.terminal

import andel.text.Text
import fleet.api.exec.ShellMarker
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalBlockPairingTest {
  @Test
  fun aFinishedCommandThatNoBlockShowsStaysUnmatched() {
    val text = Text.fromString("\$ ls\nout\n\$ pwd\n/home\n")
    val markers = listOf(ShellMarker.PROMPT, ShellMarker.COMMAND, ShellMarker.OUTPUT, ShellMarker.PROMPT, ShellMarker.COMMAND, ShellMarker.OUTPUT)
    val blocks = splitToBlocks(text, 0, markers, listOf(0, 2, 5, 9, 11, 15))
    val ls = ExecutionUnitState.ExecutionFinished(null, "ls", 0, 1L)
    val make = ExecutionUnitState.ExecutionFinished(null, "make", 2, 2L)
    val states = listOf(ls, make)
    val (saturated, unmatched) = saturateTerminalBlocks(blocks, states, TerminalBlockStoreUpdateClosure6(blocks, states, text, 0))
    assertEquals(listOf(ls, null), saturated.map { it.relatedState })
    assertEquals(listOf<ExecutionUnitState>(make), unmatched)
  }
}
