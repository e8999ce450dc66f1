package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import andel.lines.slice
import andel.text.Text
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorShownText
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import fleet.diff.common.ijDiff
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DiffSideLayoutTest {
  // The editor data of a diff side is its lines cache sliced by its layout's slices (EditorEntityView's editorData):
  // with no slices the whole cache is shown, and the other side's added lines are measured in it.
  @Test
  fun `an editor with no slices shows its whole cache, where the added lines of the other side are measured`() {
    val head = Text.fromString("one\nthree\n")
    val workingCopy = Text.fromString("one\ntwo\nthree\n")
    val (headReader, workingCopyReader) = ijDiff(head, workingCopy).readers(head, workingCopy)
    val cache = LinesCache.fromText(workingCopy)
    assertNull(cache.slice(emptyList()))
    val workingCopyLayout = cache.slice(emptyList()) ?: cache
    val interline = addedInterlines(headReader, workingCopyReader, workingCopyLayout, head).asIterable().single().data as DiffFragmentInterline
    assertEquals(LineBasedHeight(100), interline.height)
  }

  // A commit's diff in History, 2 lines added in the middle of a file: the left side shows 3 lines of context on each
  // side, a row of room above them (the hidden lines) and 2 rows of room below "r6", and its text is drawn on the rows
  // where the gutter numbers its lines. The room hung below "r7", the text had none of it (each number below the room
  // stood by an earlier line), and the left side showed a fourth line of context.
  @Test
  fun `each line of a diff side is drawn on the row where the gutter numbers it`() {
    val lines = (1..12).map { "r$it\n" }
    val left = Text.fromString(lines.joinToString(""))
    val right = Text.fromString((lines.take(6) + listOf("a\n", "b\n") + lines.drop(6)).joinToString(""))
    val model = simpleEditorModel(object : StateCell<SimpleEditorState> {
      override fun ReadScope.read(): SimpleEditorState = simpleEditor(left)
      override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
    })
    fun side(text: Text) = DiffSideEditor(simpleEditor(text).editorData(theme = Theme(emptyMap())), model, null)
    val leftSide = (PatchEntryBuilder().build(side(left), side(right), ijDiff(left, right), true) as PatchEntry.Diff).left
    val layout = leftSide.data.linesLayout
    val shown = EditorShownText(layout, left.toString())
    assertEquals("\nr4\nr5\nr6\n\n\nr7\nr8\nr9\n", shown.text)
    val gutterRows = layout.lines(0L).map { (it.lineTop + it.interlineHeightAbove).hundredths / 100 }.toList()
    assertEquals(listOf(1L, 2L, 3L, 6L, 7L, 8L), gutterRows)
  }
}
