package fleet.frontend.lang

import andel.text.TextRange
import fleet.ast.AST
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.util.CancellationToken
import elnovia.model.components.editor.BraceMatcher
import elnovia.model.components.editor.SuggestClosing

/**
 * Pairs braces of a syntax tree: [nodeToBrace] tells the brace aspect of a leaf (null for no brace),
 * [isLeft] tells whether a typed text opens a pair.
 */
class ASTBraceMatcher(
  private val nodeToBrace: (SyntaxNode?) -> BraceNodeAspect?,
  private val isLeft: (String) -> Boolean,
) : BraceMatcher<AST<*>> {

  private fun leafAt(syntax: AST<*>, offset: Long): SyntaxNode? =
    if (offset < 0) null else syntax.root().leafByOffset(offset)

  /** The brace leaf at [offset], else the one just before it, with its aspect. */
  private fun braceAt(syntax: AST<*>, offset: Long): Pair<SyntaxNode, BraceNodeAspect>? {
    for (candidate in listOf(offset, offset - 1)) {
      val leaf = leafAt(syntax, candidate) ?: continue
      val aspect = nodeToBrace(leaf) ?: continue
      return leaf to aspect
    }
    return null
  }

  override fun findBraces(syntax: AST<*>, offset: Long, shouldChooseLeaf: Boolean, cancellationToken: CancellationToken): List<TextRange> {
    cancellationToken.checkCancelled()
    val (leaf, aspect) = braceAt(syntax, offset) ?: return emptyList()
    val pair = aspect.findPair(leaf) ?: return emptyList()
    return listOf(leaf.getTextRange(), pair.getTextRange())
  }

  override fun findLeftmostLBrace(syntax: AST<*>, offset: Long, cancellationToken: CancellationToken): TextRange? {
    val leaf = leafAt(syntax, offset) ?: return null
    val aspect = nodeToBrace(leaf) ?: return null
    if (aspect.isRight) return null
    val symbol = leaf.text.toString()
    var leftmost = leaf
    var closed = 0
    for (node in leaf.sequenceLeft(withSelf = false)) {
      cancellationToken.checkCancelled()
      val nodeAspect = nodeToBrace(node) ?: continue
      when {
        nodeAspect.isRight && (nodeAspect as? SingleCharBraceNodeAspect)?.pairedSymbol == symbol -> closed += 1
        !nodeAspect.isRight && node.text.toString() == symbol -> {
          if (closed > 0) closed -= 1 else leftmost = node
        }
      }
    }
    return leftmost.getTextRange()
  }

  override fun isLeftBrace(leftBrace: String): Boolean = isLeft(leftBrace)

  override fun suggestClosingPair(syntax: AST<*>, offset: Long, s: String, cancellationToken: CancellationToken): SuggestClosing {
    val leaf = leafAt(syntax, offset) ?: return SuggestClosing.None
    val aspect = nodeToBrace(leaf) as? SingleCharBraceNodeAspect ?: return SuggestClosing.None
    if (aspect.isRight || aspect.symbol != s) return SuggestClosing.None
    return aspect.shouldSuggestClosing(leaf)
  }
}
