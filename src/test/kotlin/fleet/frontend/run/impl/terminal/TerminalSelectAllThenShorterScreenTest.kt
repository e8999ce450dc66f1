package fleet.frontend.run.impl.terminal

import andel.editor.mutate
import andel.editor.setCaretAtOffset
import andel.editor.simpleEditor
import elnovia.model.Theme
import elnovia.ui.components.editor.editorData
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.common.run.api.TerminalCommand
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalSelectAllThenShorterScreenTest {
  private fun screen(vararg rows: String) = TerminalCommand.UpdateScreen(
    ScreenState(rows.map { Line(listOf(LineChunk(it, TerminalColor.Indexed(0), TerminalColor.Indexed(15))), false) }, 80, 30, 0, 0), 1L)

  // Select All put the terminal editor's caret at the end of its text, and the screen's update, which replaces the screen's
  // text by an edit of the document, left caret and selection there when the text got shorter: the view's editor data
  // failed (offset 66 out of 0..55) and the workspace window closed.
  @Test
  fun `the selection of all the terminal's text stays within it when the screen's text gets shorter`() {
    val selected = updateEditor(simpleEditor(), History(), screen("$ seq 2", "1", "2", "$ ")).mutate {
      setCaretAtOffset(document.text.charCount, 0L, document.text.charCount)
    }
    val updated = updateEditor(selected, History(), screen("$"))
    assertEquals(1L, updated.editorData(theme = Theme(emptyMap())).mainCaret.primaryCaret.position.selectionEnd)
  }
}
