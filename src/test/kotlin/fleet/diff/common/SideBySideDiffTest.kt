package fleet.diff.common

import andel.text.Text
import andel.text.TextRange
import andel.text.textLines
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SideBySideDiffTest {
  @Test
  fun `a changed middle line is one modified fragment read in lines and offsets on both sides`() {
    val left = Text.fromString("a\nb\nc\n")
    val right = Text.fromString("a\nB x\nc\n")
    val diff = ijDiff(left, right)
    assertEquals(1, diff.size)
    assertEquals(DiffFragmentType.MODIFIED, diff.fragmentType(0))
    val (leftReader, rightReader) = diff.readers(left, right)
    assertEquals(1, rightReader.startLine(0))
    assertEquals(1, rightReader.lineCount(0))
    assertEquals(TextRange(2, 6), rightReader.editRange(0))
    assertEquals(TextRange(2, 5), rightReader.paintRange(0))
    assertEquals(TextRange(2, 4), leftReader.editRange(0))
    assertEquals(0, diff.fragmentAt(3, right))
    assertNull(diff.fragmentAt(0, right))
  }

  @Test
  fun `an added line has no lines on the left and is an insertion point there`() {
    val left = Text.fromString("a\nc\n")
    val right = Text.fromString("a\nb\nc\n")
    val diff = ijDiff(left, right)
    assertEquals(DiffFragmentType.ADDED, diff.fragmentType(0))
    assertEquals(0, diff.leftReader(left).lineCount(0))
    assertTrue(diff.leftReader(left).editRange(0).isEmpty())
    assertEquals(2L, diff.rightStartOffset)
  }

  @Test
  fun `slices keep the context lines around changes and join blocks that meet`() {
    val right = Text.fromString((0 until 20).joinToString("\n") { "line $it" })
    val left = Text.fromString((0 until 20).joinToString("\n") { if (it == 5 || it == 8) "old $it" else "line $it" })
    val diff = ijDiff(left, right)
    val lines = right.textLines()
    val slices = buildDiffSlices(diff.rightReader(right), right, lines, 1)
    assertEquals(listOf(lines.lineStartOffset(4)..lines.lineEndOffset(9)), slices)
  }

  @Test
  fun `file text splits on every separator and ends with an empty line after a final one`() {
    val text = FileText("a\r\nb\rc\n")
    assertEquals(listOf("a", "b", "c", ""), text.lines.map { it.toString() })
    assertEquals(2, FileText("a\nb").lines.size)
  }

  @Test
  fun `the edit of a head diff gives the document's text where lines come after the last line`() {
    // Return at the end of a file, a line added after it, and lines deleted after the last line: the document of a
    // tracked file composes each typed edit onto this edit, so one that missed a line separator refused all typing
    for ((head, document) in listOf("a\n" to "a\n\n", "}\n" to "}\n\n// edited line", "a\n\nb" to "a\n")) {
      val headText = Text.fromString(head)
      val documentText = Text.fromString(document)
      assertEquals(document, ij3WayDiff(documentText, headText, null).first.toOperation(headText, documentText).applyTo(headText).toString())
    }
  }
}
