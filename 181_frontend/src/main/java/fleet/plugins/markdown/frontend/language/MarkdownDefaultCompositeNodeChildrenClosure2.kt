/*
 * When invoked, wraps every child of node through MarkdownAstNode.create, passing on the same
 * text, shift and owner, and builds a new list on each call.
 */
package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.ast.ASTNode

internal class MarkdownDefaultCompositeNodeChildrenClosure2(
  private val node: ASTNode,
  private val fileText: CharSequence,
  private val offsetShift: Int,
  private val owner: MarkdownDefaultCompositeNode
) : () -> List<MarkdownAstNode> {
  override fun invoke(): List<MarkdownAstNode> {
    return node.children.map { MarkdownAstNode.create(it, fileText, offsetShift, owner) }
  }
}
