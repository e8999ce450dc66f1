package fleet.diff.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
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

class DiffHiddenLinesMarkedTest {
  // A file's diff (the Git tab's Changed Files, a commit's) shows the lines around its changes; the unchanged lines
  // between two changes and after the last were hidden with no mark, where a click shows them, and the shown lines of
  // two changes stood one under the other.
  @Test
  fun `the hidden lines of a diff are marked in rooms of their own between the shown lines`() {
    val before = (1..30).joinToString("") { "line $it\n" }
    val after = before.replace("line 2\n", "line 2 changed\n").replace("line 25\n", "line 25 changed\n")
    fun side(text: String) = simpleEditor(text).let { state ->
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      DiffSideEditor(state.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell), null)
    }
    val entry = patchEntry(side(before), side(after), ijDiff(Text.fromString(before), Text.fromString(after))) as PatchEntry.Diff
    val right = entry.right.data
    val shown = EditorShownText(right.linesLayout, right.text.toString())
    val rows = shown.text.split('\n')
    // the rows under each mark of hidden lines, with the rows before and after it
    val marks = shown.interlinesInRooms(right.interlines).filter { it.first.data is CollapseInterline }.map { (_, start, down) ->
      val row = shown.text.take(start).count { it == '\n' } + down.toInt()
      listOf(rows[row - 1], rows[row], rows.getOrElse(row + 1) { "" })
    }
    assertEquals(listOf(listOf("line 5", "", "line 22"), listOf("line 28", "", "")), marks)
  }
}
