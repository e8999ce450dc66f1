/*
 * Registers backspace typing assists on a TypingAssistsBuilder, plus a helper that works out
 * indent-aware deletion on one line. Each registration names an assist and either passes a
 * prebuilt handler object or builds one inline. The brace assist checks the character before the
 * caret, then the actual AST and the document's brace matcher. It returns stopPropagation only
 * when it has done the deletion itself. handleBackspaceOnLine decides how much to delete before
 * and after the caret against a desired indent, then edits in that order.
 */
package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import andel.operation.Operation
import andel.text.TextLine
import andel.text.charSequence

import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.lang.getBraceMatcher
import fleet.util.CancellationToken

import elnovia.model.components.editor.previousGraphemeCluster

fun TypingAssistsBuilder.backspaceQuote(quoteSymbols: String = "\"'`") =
  backspace("backspace-quote") {
    selectionFilter = onlyCaret
    priority = TypingAssistsPriority.LOW
    // The assist stays active when the auto-close-quotes setting is "true" or unset.
    condition(equals(CommonTypingSettingsKeys.autoCloseQuotes, or("true", null)))
    handler(DeleteTypingAssistsBackspaceQuoteClosure1x1(quoteSymbols, this))
  }

/**
 * Reading this property performs the registration; the value itself is Unit.
 */
val TypingAssistsBuilder.backspaceSpace: Unit
  get() = backspace("backspace-space", DeleteTypingAssistsBackspaceSpaceClosure)

val TypingAssistsBuilder.backspaceDeindent: Unit
  get() = backspace("backspace-deindent", DeleteTypingAssistsBackspaceDeindentClosure)

fun TypingAssistsBuilder.backspaceBraceInToken(vararg tokens: Any) {
  backspace("backspace-brace-in-token") {
    selectionFilter = onlyCaret
    priority = TypingAssistsPriority.LOW
    handler(DeleteTypingAssistsBackspaceBraceInTokenClosure1x1(this, tokens))
  }
}

val TypingAssistsBuilder.backspaceBrace: Unit
  get() {
    backspace("backspace-brace") {
      selectionFilter = onlyCaret
      priority = TypingAssistsPriority.LOW
      handler {
        // Only an opening bracket just before the caret can start a pair deletion; offset 0 is
        // rejected first so the index stays valid.
        if (currentCaret.offset < 1 || !"{([<".contains(document.text.view().charSequence()[currentCaret.offset - 1])) {
          return@handler continuePropagation
        }

        val context = CancellationToken.NonCancellable
        val ast = getActualAST() ?: return@handler continuePropagation
        val braceMatcher = document.getBraceMatcher()
        val braces = braceMatcher.findBraces(ast, currentCaret.offset, cancellationToken = context)
          .sortedBy { it.start }
        // Lazy, so the extra matcher lookups run only after the cheaper position checks pass;
        // finding no leftmost left brace counts as matched.
        val matched by lazy {
          braceMatcher.findLeftmostLBrace(ast, braces.first().start, context)?.let {
            braceMatcher.findBraces(ast, it.start, false, context).isNotEmpty()
          } ?: true
        }
        // Needs the first brace to end at the caret and the last to start there, an empty pair
        // like "(|)"; both brace lengths are then removed.
        if (braces.isNotEmpty() && braces.first().end == currentCaret.offset && braces.first().end == braces.last().start && matched) {
          deleteBeforeCaret(braces.first().length.toInt())
          deleteAfterCaret(braces.last().length.toInt())
          stopPropagation
        }
        else {
          continuePropagation
        }
      }
    }
  }

val TypingAssistsBuilder.backspaceSmart: Unit
  get() = backspace("smart-backspace-typing-assist", DeleteTypingAssistsBackspaceSmartClosure)

// Returns true when a blank previous line was removed instead of deleting before the caret.
internal fun TransientEditor.handleBackspaceOnLine(currentLine: TextLine, desiredIndent: String?): Boolean {
  val lineBeforeCaret = currentLine.fragment(from = currentLine.fromChar, to = currentCaret.offset).asCharSequence()
  val lineAfterCaret = currentLine.fragment(from = currentCaret.offset).asCharSequence()

  var deletionsBefore: Long
  var deletionsAfter: Long? = null

  // With no indent target one grapheme cluster goes: a cluster starting at 10 with the caret at 12
  // deletes 2, and no cluster deletes 0.
  if (desiredIndent == null) {
    deletionsBefore =
      document.text.previousGraphemeCluster(currentCaret.offset)?.let { -(it - currentCaret.offset) }
      ?: 0
  } else if (desiredIndent.startsWith(lineBeforeCaret)) {
    val prevLineWithoutSeparator = currentLine.prev()?.withoutSeparator()?.asCharSequence()
    val firstNonWhitespaceOfPrevLine = prevLineWithoutSeparator?.toChar ?: currentLine.fromChar
    val nonWhitespacesOnPrevLine = prevLineWithoutSeparator?.firstOrNull { !it.isWhitespace() }

    // A previous line that is all whitespace and shorter than the desired indent is removed with
    // its newline instead, leaving the caret line untouched.
    if (prevLineWithoutSeparator != null && nonWhitespacesOnPrevLine == null && firstNonWhitespaceOfPrevLine < prevLineWithoutSeparator.fromChar + desiredIndent.length) {
      document.edit(Operation.deleteAt(prevLineWithoutSeparator.fromChar, prevLineWithoutSeparator.toString() + "\n", document.text.charCount))
      return true
    }
    else {
      if (lineAfterCaret.all { it.isWhitespace() }) {
        deletionsAfter = lineAfterCaret.length.toLong()
      }
      // Deletes back to the previous line's end, or to this line's start if there is none: a
      // previous line ending at 10 with the caret at 15 deletes 5.
      deletionsBefore = currentCaret.offset - firstNonWhitespaceOfPrevLine
    }
  } else if (lineBeforeCaret.startsWith(desiredIndent)) {
    if (lineAfterCaret.all { it.isWhitespace() }) {
      deletionsAfter = lineAfterCaret.length.toLong()
    }
    // Keeps only the desired indent prefix: a 4-space target with 6 spaces before the caret
    // deletes 2.
    deletionsBefore = lineBeforeCaret.length - desiredIndent.length.toLong()
  } else {
    deletionsBefore = document.text.previousGraphemeCluster(currentCaret.offset)?.let { -(it - currentCaret.offset) }
                      ?: 0
  }

  // Deletion before the caret runs first, and a zero count after the caret is skipped.
  deleteBeforeCaret(deletionsBefore.toInt())
  deletionsAfter?.let {
    if (it != 0L) deleteAfterCaret(it.toInt())
  }
  return false
}
