/*
 * Builds the plain-text typing assists and the helpers they share: caret-line indent lookup, a
 * per-document cached indent guess, neighbour scans that skip spaces, and brace-pair checks. The
 * assists block registers quote, backspace, brace and Enter handlers, with the brace-aware Enter
 * listed before the generic plainTextEnter. plainTextEnterHandler breaks the line and carries over
 * the current line's leading indent, up to the caret.
 */
package fleet.frontend.lang.typingAssist

import andel.editor.MutableDocument
import andel.editor.TransientEditor
import andel.editor.delete
import andel.editor.insertBeforeCaret
import andel.indentFragmentOfLine
import andel.text.TextFragment
import andel.text.charSequence
import andel.text.textLineAtOffset

import fleet.frontend.editor.editorconfig.GuessedIndent
import fleet.frontend.editor.editorconfig.IndentAutoDetection
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists

val plainTextTypingAssists: TypingAssistsBuilder = assists {
  autoCloseQuote("\"'")
  embraceQuotes("\"'")
  backspaceQuote("\"'")
  backspaceSpace
  backspaceDeindent
  plainTextBraceBackspace
  plainTextRBraceOvertyping
  plainTextPairBrace
  plainTextEmbrace
  enter(name = "plain-text-enter-in-braces", block = plainTextEnterInBraces)
  plainTextEnter
}

fun TransientEditor.plainTextEnterHandler() {
  val lineAtOffset = document.text.view().textLineAtOffset(currentCaret.offset.toInt())
  val indentFragment = indentFragmentOfLine(lineAtOffset)
  // Caret column within its line, used to clip the copied indent.
  val offsetFromLineStart = currentCaret.offset - lineAtOffset.fromChar
  val resultIndent =
    if (offsetFromLineStart < indentFragment.lengthL) {
      indentFragment.subSequence(0, offsetFromLineStart)
    }
    else {
      indentFragment
    }

  // The selection is deleted first so the newline replaces it rather than being inserted beside
  // it.
  if (currentCaret.hasSelection()) {
    delete(currentCaret.selection)
  }
  insertBeforeCaret("\n${resultIndent}")
}

internal val MutableDocument.guessedIndent: GuessedIndent
  get() {
    // The guess is computed once and stored in the document meta, so later reads skip scanning the
    // text.
    val indent = meta[GuessedIndentDataKey]
    return if (indent == null) {
      // Falls back to GuessedIndent.default when detection returns null.
      val guessedIndent = IndentAutoDetection.guessIndent(text) ?: GuessedIndent.default
      meta[GuessedIndentDataKey] = guessedIndent
      guessedIndent
    }
    else {
      indent
    }
  }

internal val TransientEditor.indentFragmentOfCurrentCaretLine: TextFragment
  get() = indentFragmentOfLine(document.text.view().textLineAtOffset(currentCaret.offset.toInt()))

internal fun getNextNonSpaceSymbol(string: CharSequence, position: Int): Char? {
  // Returns the first character at or after position that is non-whitespace or a newline, so the
  // scan stops at the line end. Returns null if there is none, and throws if position exceeds the
  // length.
  val substring = string.substring(position, string.length)
  return substring.firstOrNull { !it.isWhitespace() || it == '\n' }
}

internal fun getPrevNonSpaceSymbol(string: CharSequence, position: Int): Char? {
  // Mirror of getNextNonSpaceSymbol, scanning backwards from position - 1.
  val substring = string.subSequence(0, position)
  return substring.findLast { !it.isWhitespace() || it == '\n' }
}

/**
 * Example: `(|)`, `{|}` or `[|]`, `|` is caret place. After the backspace, this will become `|`.
 */
val TypingAssistsBuilder.plainTextBraceBackspace: Unit
  get() = backspace(name = "plain-text-backspace-brace", block = plainTextBraceBackspaceHandler)

internal fun TransientEditor.isPrevSymbolPairedBrace(): Boolean {
  val offset = currentCaret.offset
  // A character is needed on both sides of the caret, and at offset 0 or at the document end there
  // is none.
  if (offset == 0L || offset >= document.text.charCount) {
    return false
  }
  val prev = document.text.view().charSequence()[offset - 1]

  if (!"{[(".contains(prev)) {
    return false
  }

  val next = document.text.view().charSequence()[offset]

  // For example, in "a(|)" the offset is 2, prev is '(' and next is ')', which gives true.
  if (!areBracePair(prev, next)) {
    return false
  }

  return true
}

val TypingAssistsBuilder.plainTextRBraceOvertyping: Unit
  get() = char(name = "plain-text-overtyping", block = plainTextRBraceOvertypingHandler)

val TypingAssistsBuilder.plainTextPairBrace: Unit
  get() = char(name = "plain-text-open-brace", block = plainTextPairBraceHandler)

val TypingAssistsBuilder.plainTextEnter: Unit
  get() = enter(name = "plain-text-enter", block = plainTextEnterAction)

val TypingAssistsBuilder.plainTextEmbrace: Unit
  get() = char(name = "plain-text-embrace-brace", block = plainTextEmbraceHandler)

/**
 * Keyed on the closer, so any other rBrace, including '>', gives false.
 */
private fun areBracePair(lBrace: Char?, rBrace: Char?): Boolean =
  when (rBrace) {
    '}' -> lBrace == '{'
    ')' -> lBrace == '('
    ']' -> lBrace == '['
    else -> false
  }

/**
 * Unlike areBracePair, this also maps "<". Any other input throws.
 */
private fun rbrace(lBrace: String): String =
  when (lBrace) {
    "(" -> ")"
    "[" -> "]"
    "{" -> "}"
    "<" -> ">"
    else -> throw IllegalArgumentException("No rbrace for $lBrace")
  }
