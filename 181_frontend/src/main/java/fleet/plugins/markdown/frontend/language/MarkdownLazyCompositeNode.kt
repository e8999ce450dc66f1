/*
 * A composite Markdown AST node whose children come from re-parsing its own text as its element
 * type. They are built once, on the first children() call.
 */
package fleet.plugins.markdown.frontend.language

import fleet.util.CancellationToken
import org.intellij.markdown.ast.ASTNode

/**
 * Parse and construct children nodes on demand.
 */
internal class MarkdownLazyCompositeNode(
  node: ASTNode, fileText: CharSequence, offsetShift: Int, parent: MarkdownCompositeAstNode?,
) : MarkdownCompositeAstNode(node, fileText, offsetShift, parent) {

  private val children by lazy { expandChildren() }

  override fun children(): List<MarkdownAstNode> = children

  override fun toString(): String {
    return "MarkdownLazyCompositeNode(${type})"
  }

  private fun expandChildren(): List<MarkdownAstNode> {
    val markdownTree = FleetMarkdownParser.parse(type, text, true, CancellationToken.NonCancellable)
    // Passing startOffset as the shift keeps child offsets absolute within fileText, not relative
    // to this node's text.
    return markdownTree.children.map { MarkdownAstNode.create(it, fileText, startOffset, this) }
  }
}
