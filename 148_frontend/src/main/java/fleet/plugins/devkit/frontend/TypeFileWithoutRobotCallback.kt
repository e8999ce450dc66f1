/*
 * Types a string into the editor's document without a robot. It reads the editor model and the
 * typed text, builds the full text expected after inserting that text at the primary caret, and
 * splits it into lines. It then launches a coroutine closure on the perform scope with these
 * values and the action context. The companion's checkEol compares the document line after the
 * caret with the matching expected line.
 */
package fleet.plugins.devkit.frontend

import andel.editor.Document
import andel.editor.substring
import andel.text.TextRange
import andel.text.line
import andel.text.lineEndOffset
import andel.text.textLine
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement
import elnovia.ui.components.editor.EditorModel

internal class TypeFileWithoutRobotCallback(private val modelRequirement: Requirement<EditorModel>, private val textRequirement: Requirement<String>): (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val model = scope.getValue(modelRequirement)
    val doc = model.editor.document
    val startOffset = model.editor.multiCaret.primaryCaret.offset
    // content is the expected final text. For example, document "abcd" with the caret at 2 and
    // typed "X" gives "abXcd".
    val content = buildString {
      append(doc.text.substring(TextRange(0, startOffset)))
      append(scope.getValue(textRequirement))
      append(doc.text.substring(TextRange(startOffset.toInt(), doc.text.charCount)))
    }
    // The lines are split from the expected content, so lines[n] is the expected text of document
    // line n, which is how checkEol indexes them.
    val lines = content.lines()
    val context = scope.__internalActionContext

    scope.coroutineScope.launch(block = StressActionsTypeFileWithoutRobotClosure1x1x1(startOffset, doc, content, context, model, lines))
  }

  companion object {
    // Checks the end of line at the caret: 0 if the caret is not at the end of a line followed by another one,
    // 2 if that next line already equals the expected line, 1 otherwise.
    internal fun checkEol(model: EditorModel, document: Document, textAsLines: List<String>): Int {
      val caret = model.editor.multiCaret.primaryCaret
      val line = document.text.view().lineAt(caret.offset.toInt())
      return if (document.text.view().lineCount > line + 1 && document.text.view().lineEndOffset(line, false) == caret.offset.toLong()) {
        val text = document.text.view().textLine(line + 1.line)
        val nextLineContent = text.toString()
        // textAsLines is indexed by the document's line number, so it needs at least line + 2
        // entries; otherwise the lookup throws IndexOutOfBoundsException.
        if (nextLineContent == textAsLines[text.lineNumber.toInt()])
          2
        else
          1
      } else 0
    }
  }
}
