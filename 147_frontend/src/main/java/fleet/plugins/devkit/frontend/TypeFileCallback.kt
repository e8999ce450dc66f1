/*
 * Starts a typing stress run. TypeFileCallback builds the target text by inserting the typed text
 * at the primary caret and splits it into lines. It then launches typeTextFromOffset in the
 * action's coroutine scope. checkEol is called at each newline to choose between moving down and
 * wrapping.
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

// Returns 0 unless the caret is at the end of a line that has a following line;
// then 2 if that next line already matches the expected text, otherwise 1.
internal fun checkEol(model: EditorModel, document: Document, textAsLines: List<String>): Int {
  val caret = model.editor.multiCaret.primaryCaret

  // lineAt gives the caret's zero-based line. A code other than 0 needs a following line, with
  // lineCount > currentLine + 1, and the caret exactly at the current line's end offset.
  val currentLine = document.text.view().lineAt(caret.offset.toInt())
  return if (document.text.view().lineCount > currentLine + 1 &&
      document.text.view().lineEndOffset(currentLine, false) == caret.offset.toLong()) {
    val nextLine = document.text.view().textLine(currentLine + 1.line)
    if (nextLine.toString() == textAsLines[nextLine.lineNumber.toInt()])
      2
    else
      1
  }
  else
    0
}

internal class TypeFileCallback(private val modelRequirement: Requirement<EditorModel>,
                                private val textRequirement: Requirement<String>
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val model = scope.getValue(modelRequirement)
    val document = model.editor.document
    val startOffset = model.editor.multiCaret.primaryCaret.offset
    // The target is the text before the caret, then the typed text, then the text after it. For
    // example, "ab|cd" with typed "XY" gives "abXYcd", and typing starts at offset 2.
    val text = document.text.substring(TextRange(0, startOffset)) +
        scope.getValue(textRequirement) +
        document.text.substring(TextRange(startOffset.toInt(), document.text.charCount))
    val textAsLines = text.lines()
    // The launched coroutine performs the Typing, WrapLine, ArrowDown and End actions through this
    // context.
    val actionContext = scope.__internalActionContext
    scope.coroutineScope.launch {
      typeTextFromOffset(startOffset, document, text, actionContext, model, textAsLines)
    }
  }
}
