/*
 * Wraps a parser ASTNode so that its offsets, moved by offsetShift, point into fileText; text is
 * cut lazily and parent returns the given wrapper.
 */
package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.IElementType
import org.intellij.markdown.ast.ASTNode

abstract class MarkdownCompositeAstNode(
  protected val node: ASTNode,
  protected val fileText: CharSequence,
  private val offsetShift: Int,
  private val parent: MarkdownCompositeAstNode?
) : MarkdownAstNode {
  override val type: IElementType = node.type
  /**
   * For example, node offsets 3..7 with shift 10 give 13..17.
   */
  override val startOffset: Int = node.startOffset + offsetShift
  override val endOffset: Int = node.endOffset + offsetShift
  override val text: CharSequence by lazy { fileText.subSequence(startOffset, endOffset) }

  override fun parent(): MarkdownAstNode? = parent
}
