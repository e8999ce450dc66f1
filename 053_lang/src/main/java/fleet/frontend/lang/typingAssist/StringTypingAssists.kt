package fleet.frontend.lang.typingAssist

import andel.editor.TransientEditor
import andel.editor.insertBeforeCaret
import andel.indentFragmentOfLine
import andel.leadingWhitespace
import andel.text.textLineAtOffset
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Enter inside the string literal [element]: closes the literal at the caret, adds " +", and reopens it
 * with [openQuoteSymbol] on a new line with the current line's indent. False (and nothing done) when the
 * caret is not strictly inside the literal.
 */
fun TransientEditor.tryBreakString(element: SyntaxNode?, openQuoteSymbol: String = "\""): Boolean {
  if (element == null) return false
  val offset = currentCaret.offset
  if (offset <= element.startOffset || offset >= element.endOffset) return false
  val line = document.text.view().textLineAtOffset(offset.toInt())
  val indent = indentFragmentOfLine(line).leadingWhitespace()
  insertBeforeCaret("\" +\n$indent$openQuoteSymbol")
  return true
}
