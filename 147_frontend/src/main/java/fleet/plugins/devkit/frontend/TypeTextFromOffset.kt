/*
 * Replays the target text into the editor one character at a time with Typing actions, until the
 * document is as long as the target. Before each character it checks that the document prefix up
 * to the caret matches the target. If it does not, it waits 5 seconds and then throws an
 * AssertionError showing the expected and actual prefixes.
 */
package fleet.plugins.devkit.frontend

import andel.editor.Document
import andel.editor.substring
import andel.text.TextRange

import fleet.kernel.change

import kotlinx.coroutines.delay

import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performActionAndWait
import elnovia.ui.components.editor.EditorModel

/**
 * Compares only the first caretOffset characters of the document and the target.
 */
private fun matchesPrefix(document: Document, text: String, caretOffset: Int): Boolean =
    document.text.substring(TextRange(0, caretOffset)) == text.substring(0, caretOffset)

internal suspend fun typeTextFromOffset(startOffset: Long, document: Document, text: String, actionContext: ActionContext, model: EditorModel, textAsLines: List<String>) {
  var caretOffset = startOffset.toInt()
  while (document.text.charCount < text.length) {
    // On a mismatch, one change round runs first, and only a mismatch that remains after it fails
    // the run.
    if (document.text.charCount < caretOffset || !matchesPrefix(document, text, caretOffset)) {
      change(EmptyChange1)
      if (!matchesPrefix(document, text, caretOffset)) {
        delay(5000)
        throw AssertionError("Text mismatch at offset $caretOffset:\n------------------\n" +
                                 "Expected\n---------------\n${text.substring(0, caretOffset)}\n-------------------\n" +
                                 "Actual\n----------------\n${document.text.substring(TextRange(0, caretOffset))}")
      }
    }

    if (text[caretOffset] == '\n') {
      modalLoop@ while (true) {
        change(EmptyChange2)
        // Code 2 moves down and to the line end, then checks again, so it repeats while the
        // following lines already match. Code 1 wraps once, and code 0 leaves the caret where it
        // is.
        when (checkEol(model, document, textAsLines)) {
          0 -> break@modalLoop
          1 -> {
            actionContext.performActionAndWait(CommonTrigger.WrapLine)
            break@modalLoop
          }
          2 -> {
            actionContext.performActionAndWait(CommonTrigger.ArrowDown)
            actionContext.performActionAndWait(CommonTrigger.End)
          }
        }
      }
      change(EmptyChange3)
      caretOffset = model.editor.multiCaret.primaryCaret.offset.toInt()
    }

    actionContext.replace(CommonDataKeys.typedText, text[caretOffset].toString()).performActionAndWait(
        CommonTrigger.Typing,
    )
    // After '(' the caret offset is read back from the editor instead of being taken as
    // caretOffset + 1.
    caretOffset = if (text[caretOffset] == '(') {
      change(EmptyChange4)
      model.editor.multiCaret.primaryCaret.offset.toInt()
    } else {
      caretOffset + 1
    }
  }
}
