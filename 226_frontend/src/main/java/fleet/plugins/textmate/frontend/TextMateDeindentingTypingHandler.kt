/*
 * Reindents the current line after a typed character when the TextMate indenter's answer changes
 * because of that character. The desired indent for the line is computed once before and once
 * after the delegated handler inserts the character. The line's leading spaces and tabs are
 * replaced only when the new answer differs from both the earlier answer and the existing indent.
 * The handler applies only when the language has TextMate indentation rules and the document's
 * indenter resolves to a TextMateIndenter.
 */
package fleet.plugins.textmate.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.replaceRange
import andel.text.TextRange
import andel.text.textLines
import fleet.frontend.editor.editorconfig.getFileAddress
import fleet.frontend.editor.typing.TypingHandler
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.language.getLanguageId

@Suppress("UnstableApiUsage")
object TextMateDeindentingTypingHandler : TypingHandler() {
  override val priority: Double = 50.0

  /**
   * Both checks must hold, so a bare TextMate grammar without indentation rules falls through to
   * other handlers.
   */
  override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean {
    return editor.indentationRules != null &&
           getIndenter(editor.document).asTextMateIndenter() != null
  }

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    val lines = document.text.view().textLines(false)
    val indenter = getIndenter(document).asTextMateIndenter()
    // Captured before the original handler runs, so it reflects the line as it was before the
    // typed character.
    val desiredIndentBefore = indenter?.let {
      val currentLineNumber = lines.offsetToLineNumber(caret.offset)
      val thisLine = lines[currentLineNumber]
      desiredIndentAtOffset(thisLine.fromChar, document, indenter)
    }

    // The original handler performs the insertion, so all text read after this point must be
    // re-read.
    originalHandler?.let { with(it) { handleTyping(caret, typedChar) } }

    // With a selection active, no reindent is attempted.
    if (caret.hasSelection()) {
      return
    }

    // The caret must point inside the document to locate its line
    if (caret.offset >= document.text.charCount || caret.offset < 0) {
      logger.error { "Can not process current typing event; caretPosition ${caret.offset}, while document length = ${document.text.charCount}, document.fileAddress = ${document.getFileAddress()}" }
      return
    }

    // Lines are rebuilt here because the text has changed since the first snapshot.
    val editedLines = document.text.view().textLines(false)
    val currentLineNumber = editedLines.offsetToLineNumber(caret.offset)
    val thisLine = editedLines[currentLineNumber]

    val currentIndent = editedLines[currentLineNumber].toString().indent
    // The range includes its end, so a caret right after the last indent character also counts as
    // inside the indent.
    val currentIndentRange = thisLine.fromChar..(thisLine.fromChar + currentIndent.length)

    // Typing inside non-empty leading whitespace, for example at offset 2 of "    foo", leaves the
    // line alone.
    if (currentIndent.isNotEmpty() && caret.offset in currentIndentRange) {
      return
    } else {
      if (indenter == null) {
        logger.warn { "Can not find AST or indenter for document language ${document.getLanguageId()}" }
        return
      }

      val desiredIndentAfter = desiredIndentAtOffset(thisLine.fromChar, document, indenter)

      // Example: before "    " and after "" with current "    " replaces the indent; an after
      // equal to the before or current value means the character changed nothing.
      if ((desiredIndentAfter == desiredIndentBefore) || (desiredIndentAfter == currentIndent)) {
        return
      }
      else {
        // Only the leading-whitespace span is rewritten, so the rest of the line and the caret
        // text stay intact.
        document.replaceRange(TextRange(thisLine.fromChar, thisLine.fromChar + currentIndent.length), desiredIndentAfter)
      }
    }
    // Reached only after a replacement, because every other branch returns early.
    commitEdits()
  }
}
