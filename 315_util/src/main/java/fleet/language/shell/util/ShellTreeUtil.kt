package fleet.language.shell.util

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafLeft

/** Whether this node is whitespace (line feeds are tokens of their own in shell scripts). */
fun SyntaxNode.isWhiteSpace(): Boolean = type == TokenType.WHITE_SPACE

/** Whether this node's type is in [set]. */
fun SyntaxNode.isInSet(set: TokenSet): Boolean = (type as? IElementType)?.let { it in set } == true

@JvmName("isInSetOf")
fun isInSet(node: SyntaxNode, set: TokenSet): Boolean = node.isInSet(set)

/** The next sibling that is not whitespace. */
fun SyntaxNode.nextSiblingSkipWhitespaces(): SyntaxNode? =
  generateSequence(nextSibling()) { it.nextSibling() }.firstOrNull { !it.isWhiteSpace() }

@JvmName("nextSiblingSkipWhitespacesOf")
fun nextSiblingSkipWhitespaces(node: SyntaxNode): SyntaxNode? = node.nextSiblingSkipWhitespaces()

/** The previous sibling that is not whitespace. */
fun SyntaxNode.prevSiblingSkipWhitespaces(): SyntaxNode? =
  generateSequence(prevSibling()) { it.prevSibling() }.firstOrNull { !it.isWhiteSpace() }

@JvmName("prevSiblingSkipWhitespacesOf")
fun prevSiblingSkipWhitespaces(node: SyntaxNode): SyntaxNode? = node.prevSiblingSkipWhitespaces()

/** Whether the nearest non-whitespace leaf before this node satisfies [predicate]. */
fun SyntaxNode.isPrecededByToken(predicate: (SyntaxNode) -> Boolean): Boolean =
  generateSequence(leafLeft()) { it.leafLeft() }.firstOrNull { !it.isWhiteSpace() }?.let(predicate) == true

/** Whether this node starts on the first line of [node], that is no line break stands between their starts. */
fun SyntaxNode.atFirstLineOf(node: SyntaxNode): Boolean {
  if (startOffset < node.startOffset || startOffset > node.endOffset) return false
  return node.text.subSequence(0, (startOffset - node.startOffset).toInt()).none { it == '\n' }
}
