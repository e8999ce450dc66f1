package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode

/**
 * A node of a parsed markdown text, with offsets into the whole file text.
 */
interface MarkdownAstNode {
  val type: IElementType
  val startOffset: Int
  val endOffset: Int
  val text: CharSequence

  fun parent(): MarkdownAstNode?
  fun children(): List<MarkdownAstNode>

  companion object {
    /**
     * Wraps [node]: a node without children becomes a leaf, a paragraph parses its inlines on first
     * use, any other node wraps its children as they are.
     */
    fun create(node: ASTNode, fileText: CharSequence, offsetShift: Int, parent: MarkdownCompositeAstNode?): MarkdownAstNode =
      when {
        node.children.isEmpty() -> MarkdownLeafAstNode(node, fileText, offsetShift, parent)
        node.type == MarkdownElementTypes.PARAGRAPH -> MarkdownLazyCompositeNode(node, fileText, offsetShift, parent)
        else -> MarkdownDefaultCompositeNode(node, fileText, offsetShift, parent)
      }
  }
}
