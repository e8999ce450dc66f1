/*
 * Suppresses the completion popup by inspecting the syntax leaf just before the caret: it returns
 * true after a number literal or an f-string start, or when that leaf ends a run of exactly three
 * dot tokens.
 */
package fleet.language.python

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.python.PyTokenTypes
import fleet.frontend.code.completion.CompletionConfidence

internal object PythonCompletionConfidence : CompletionConfidence {
  override fun shouldSkipCompletionPopup(offset: Long, astRoot: SyntaxNode): Boolean {
    // This steps back one character to get the token the caret follows; at offset 0 it clamps to 0
    // instead of going negative.
    val previousOffset = (offset - 1).coerceAtLeast(0)
    val node = astRoot.leafByOffset(previousOffset)
    if (node != null && (
          isLiteral(node) ||
          isSequenceOfDots(node))
    ) return true
    return false
  }

  private fun isLiteral(node: SyntaxNode): Boolean {
    return setOf(PyTokenTypes.FLOAT_LITERAL, PyTokenTypes.INTEGER_LITERAL, PyTokenTypes.FSTRING_START).contains(node.type)
  }

  private fun isSequenceOfDots(node: SyntaxNode): Boolean {
    val amountOfDotsExpected = 3
    // Taking up to four dots lets a longer run be rejected: '....' yields four and fails, while
    // '...' yields three and passes.
    val lastThreeTokens = generateSequence(node) { it.prevSibling() }.takeWhile { it.type == PyTokenTypes.DOT }
      .take(amountOfDotsExpected + 1) // One ellipsis element more to check if prev token isn't a dot
      .toList()

    return lastThreeTokens.size == amountOfDotsExpected
  }
}
