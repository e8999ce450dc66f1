// Stands in for the syntax tree over parse markers of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerNode
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A node of the tree that [markers] make over [tokens]: a marker node, whose children are its
 * child markers and the lexemes between them, or a single lexeme (when [lexeme] is set).
 */
class AstMarkersSyntaxNode private constructor(
  private val textSequence: CharSequence,
  val markers: ASTMarkers,
  val tokens: ITokenSequence,
  private val node: MarkerNode?,
  private val lexeme: Int,
  private val parent: AstMarkersSyntaxNode?,
  private val indexInParent: Int,
) : SyntaxNode {

  private fun lexStart(i: Int): Int = if (i >= tokens.lexemeCount) tokens.textLength else tokens.lexStart(i)

  override val type: Any
    get() = node?.type ?: (markers.remapped[lexeme] ?: tokens.lexType(lexeme))
  override val startOffset: Long
    get() = (if (node != null) lexStart(node.startLexeme) else lexStart(lexeme)).toLong()
  override val endOffset: Long
    get() = (if (node != null) lexStart(node.endLexeme) else lexStart(lexeme + 1)).toLong()
  override val text: CharSequence
    get() = textSequence.subSequence(startOffset.toInt(), endOffset.toInt())
  override val errorMessage: String?
    get() = node?.errorMessage
  override val language: Any?
    get() = (type as? IElementType)?.language?.takeIf { it != Language.ANY }

  /** The children: child markers in order, with the lexemes that no child marker covers. */
  private val childList: List<AstMarkersSyntaxNode> by lazy {
    if (node == null) return@lazy emptyList()
    val result = ArrayList<AstMarkersSyntaxNode>()
    // markers adjusted to an edit before the text is parsed again may reach past the lexemes of the new text
    val lexemeCount = tokens.lexemeCount
    var i = node.startLexeme
    for (child in node.children) {
      while (i < minOf(child.startLexeme, lexemeCount)) { result.add(AstMarkersSyntaxNode(textSequence, markers, tokens, null, i, this, result.size)); i++ }
      result.add(AstMarkersSyntaxNode(textSequence, markers, tokens, child, -1, this, result.size))
      i = maxOf(i, child.endLexeme)
    }
    while (i < minOf(node.endLexeme, lexemeCount)) { result.add(AstMarkersSyntaxNode(textSequence, markers, tokens, null, i, this, result.size)); i++ }
    result
  }

  override fun parent(): SyntaxNode? = parent
  override fun firstChild(): SyntaxNode? = childList.firstOrNull()
  override fun lastChild(): SyntaxNode? = childList.lastOrNull()
  override fun nextSibling(): SyntaxNode? = parent?.childList?.getOrNull(indexInParent + 1)
  override fun prevSibling(): SyntaxNode? = if (indexInParent > 0) parent?.childList?.getOrNull(indexInParent - 1) else null

  override fun childByOffset(offset: Long): SyntaxNode? =
    childList.firstOrNull { offset >= it.startOffset && offset < it.endOffset }

  /**
   * Reparses only the edited part; this tree keeps no reparse data, so it answers null and the
   * caller parses the whole text again.
   */
  fun tryReparse(
    builderFactory: (Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder,
    lexer: Lexer,
    tokens: ITokenSequence,
    newText: CharSequence,
    charBeginOffset: Long,
    charEndOffset: Long,
    checkCanceled: () -> Unit,
  ): Pair<ASTMarkers, ITokenSequence>? = null

  override fun equals(other: Any?): Boolean =
    other is AstMarkersSyntaxNode && other.markers === markers && other.node === node && other.lexeme == lexeme

  override fun hashCode(): Int = System.identityHashCode(node ?: markers) * 31 + lexeme

  override fun toString(): String = "$type[$startOffset, $endOffset)"

  companion object {
    /** The root of the tree that [markers] make over [tokens] and [fleetTextRangeSequence]. */
    fun root(
      fleetTextRangeSequence: CharSequence,
      markers: ASTMarkers,
      lexer: Lexer? = null,
      ropeTokenization: TokenizationPolicy? = null,
      markerPsiBuilderFactory: ((Language?, CharSequence, ITokenSequence, Int, Int) -> MarkerPsiBuilder)? = null,
      tokens: ITokenSequence,
    ): AstMarkersSyntaxNode = AstMarkersSyntaxNode(fleetTextRangeSequence, markers, tokens, markers.root, -1, null, 0)
  }
}
