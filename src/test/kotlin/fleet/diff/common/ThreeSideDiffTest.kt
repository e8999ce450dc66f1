package fleet.diff.common

import andel.text.Text
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ThreeSideDiffTest {
  @Test
  fun fragmentLinesOfEachSide() {
    val diff = buildThreeSideDiff(Text.fromString("a\nX\nc\n"), Text.fromString("a\nb\nc\n"), Text.fromString("a\nb\nc\nd\n"))
    assertEquals(2, diff.fragments.size)
    val first = diff.fragments[0]
    assertEquals(1, first.startLine(ThreeSideDiffSide.LEFT))
    assertEquals(1, first.linesCount(ThreeSideDiffSide.BASE))
    assertEquals(3, diff.fragments[1].startLine(ThreeSideDiffSide.RIGHT))
    assertEquals(0, diff.fragments[1].linesCount(ThreeSideDiffSide.LEFT))
  }

  @Test
  fun mergeTakesTheOnlyChangedSideAndRefusesClashes() {
    assertEquals("a\nL\nc\nR", tryResolveConflict("a\nL\nc\nd", "a\nb\nc\nd", "a\nb\nc\nR").toString())
    assertNull(tryResolveConflict("a\nL", "a\nb", "a\nR"))
  }

  @Test
  fun operationTurnsLeftTextIntoRight() {
    val left = Text.fromString("one\ntwo\nthree\n")
    val right = Text.fromString("one\n2\nthree\nfour\n")
    assertEquals(right.toString(), ijDiff(left, right).toOperation(left, right).applyTo(left).toString())
  }

  @Test
  fun conflictMarkersSplitIntoOursAndTheirs() {
    val text = "x\n<<<<<<< HEAD\nours\n=======\ntheirs\n>>>>>>> b\ny\n"
    val conflict = parseConflicts(Text.fromString(text)).single()
    assertEquals("<<<<<<< HEAD\nours\n", text.substring(conflict.ours.start.toInt(), conflict.ours.end.toInt()))
    assertEquals("=======\ntheirs\n>>>>>>> b\n", text.substring(conflict.theirs.start.toInt(), conflict.theirs.end.toInt()))
  }
}
