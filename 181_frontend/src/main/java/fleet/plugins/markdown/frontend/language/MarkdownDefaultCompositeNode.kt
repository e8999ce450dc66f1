package fleet.plugins.markdown.frontend.language

import org.intellij.markdown.ast.ASTNode

/**
 * A composite node whose children are the parsed children of its node, wrapped on first use.
 */
internal class MarkdownDefaultCompositeNode(
  node: ASTNode, fileText: CharSequence, offsetShift: Int, parent: MarkdownCompositeAstNode?,
) : MarkdownCompositeAstNode(node, fileText, offsetShift, parent) {

  private val children by lazy(MarkdownDefaultCompositeNodeChildrenClosure2(node, fileText, offsetShift, this))

  override fun children(): List<MarkdownAstNode> = children

  override fun toString(): String = "MarkdownDefaultCompositeNode($type)"
}
