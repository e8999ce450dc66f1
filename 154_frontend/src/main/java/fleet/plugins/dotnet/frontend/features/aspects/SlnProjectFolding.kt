/*
 * Folds a whole sln Project node into a one-line placeholder made of its first token and its
 * project name.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode

object SlnProjectFolding : FoldableNodeAspect {
    override fun foldableRegions(node: SyntaxNode): List<TextRange> {
        // The single region covers the node's entire text range.
        return listOf(node.getTextRange())
    }

    override fun placeholder(node: SyntaxNode): String {
        val projectKeyword = node.firstLeaf()
        val projectName =  node.findFirstChild(SlnNode.PROJECT_NAME)
        // The result is the first leaf's text, a space, then the project-name child's text. If
        // that child is absent, "..." takes its place.
        return "${projectKeyword?.text} ${projectName?.text ?: "..."}"
    }
}
