/*
 * Finds the quote tokens around the caret in a Swift literal by reading the current syntax tree;
 * the literal and quote node types come from SwiftQuoteTokens. The closed search needs a literal
 * that starts with an opening quote and ends with a closing one. The open search needs an unclosed
 * literal and returns its opening quote plus an optional last child.
 */
package fleet.mercury.frontend.util

import andel.editor.TransientEditor
import fleet.ast.getActualAST
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.childrenBackward
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.swift.SwiftParserTypes

private val REGEX_CONTENT = TokenSet.create(SwiftParserTypes.REGEX_CONTENT)
private val QUOTES_SKIP_ELEMENTS = TokenSet.create(TokenType.WHITE_SPACE, TokenType.ERROR_ELEMENT)

suspend fun TransientEditor.findCurrentCaretClosedQuotesRange(
  tokens: SwiftQuoteTokens
): SwiftClosedQuotesRange? {
  val ast = getActualAST(this) ?: return null
  val root = ast.root() ?: return null
  val document = document
  val offset = currentCaret.offset
  // leafByOffset reads the character at offset, so a caret at the document end has no leaf and is
  // rejected.
  if (offset !in 0L..<document.text.charCount) return null
  val element: SyntaxNode = root.leafByOffset(offset) ?: return null

  val literal = element.findParent { it.type == tokens.literalType } ?: return null
  val openQuote = literal.firstChild()?.takeIf { it.type == tokens.openingQuoteType } ?: return null
  // A caret at the opening quote's start sits before the literal, not inside it.
  if (openQuote.startOffset >= offset) return null
  val closeQuote = literal.lastChild()?.takeIf { it.type == tokens.closingQuoteType } ?: return null
  return SwiftClosedQuotesRange(openQuote, closeQuote)
}

suspend fun TransientEditor.findCurrentCaretOpenQuotesRange(
  tokens: SwiftQuoteTokens
): SwiftOpenQuotesRange? {
  val ast = getActualAST(this) ?: return null
  val root = ast.root() ?: return null
  val document = document
  val offset = currentCaret.offset
  // The leaf used is the one left of the caret, so the caret must be in 1..charCount; a caret at 0
  // has nothing to its left.
  if (offset !in 1..document.text.charCount) return null
  val element = root.leafByOffset(offset - 1) ?: return null

  // Walks leftwards past whitespace and error nodes, so a caret after trailing spaces still
  // reaches the literal.
  val skipElement = element.sequenceLeft(false)
    .firstOrNull { (it.type as? IElementType) !in QUOTES_SKIP_ELEMENTS }
    ?: return null

  val literal = skipElement.findParent { it.type == tokens.unclosedLiteralType } ?: return null
  // Error nodes are skipped here as well, so the first real child must be the opening quote.
  val openQuote = literal.children()
    .firstOrNull { it.type != TokenType.ERROR_ELEMENT }
    ?.takeIf { it.type == tokens.openingQuoteType }
    ?: return null

  val lastNotBrokenChild = literal.childrenBackward()
    .firstOrNull { it.type != TokenType.ERROR_ELEMENT }
  if (lastNotBrokenChild?.type == tokens.closingQuoteType) {
    // The literal already ends with a closing quote
    return null
  }

  // If the opening quote is the only real child, there is no end token and closeQuote is null.
  val closeQuote = lastNotBrokenChild?.takeIf { it.type != tokens.openingQuoteType }

  return SwiftOpenQuotesRange(openQuote, closeQuote)
}

/** The same search, with the editor passed as [editor]. */
@JvmName("findCurrentCaretClosedQuotesRangeIn")
suspend fun findCurrentCaretClosedQuotesRange(editor: TransientEditor, tokens: SwiftQuoteTokens): SwiftClosedQuotesRange? =
  editor.findCurrentCaretClosedQuotesRange(tokens)

/** The same search, with the editor passed as [editor]. */
@JvmName("findCurrentCaretOpenQuotesRangeIn")
suspend fun findCurrentCaretOpenQuotesRange(editor: TransientEditor, tokens: SwiftQuoteTokens): SwiftOpenQuotesRange? =
  editor.findCurrentCaretOpenQuotesRange(tokens)
