/*
 * A childless Markdown AST node that maps a parser node's offsets into fileText by adding
 * offsetShift.
 */
package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.IElementType
import org.intellij.markdown.ast.ASTNode

internal class MarkdownLeafAstNode(
  private val node: ASTNode, private val fileText: CharSequence, private val offsetShift: Int, private val parentNode: MarkdownCompositeAstNode?,
) : MarkdownAstNode {
  override val type: IElementType = node.type
  /**
   * This is lazy so that startOffset and endOffset, declared below, are already set when the slice
   * is taken. An eager initializer would read them as 0.
   */
  override val text: CharSequence by lazy { fileText.subSequence(startOffset, endOffset) }
  override val startOffset: Int = node.startOffset + offsetShift
  override val endOffset: Int = node.endOffset + offsetShift

  override fun parent(): MarkdownAstNode? = parentNode

  override fun children(): List<MarkdownAstNode> = emptyList()

  override fun toString(): String {
    return "MarkdownLeafAstNode($type)"
  }
}
