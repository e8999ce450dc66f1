/*
 * Folds an entire sln section node into a placeholder made of its first token followed by its
 * section attribute text.
 */
package fleet.plugins.dotnet.frontend.features.aspects

import andel.text.TextRange
import fleet.ast.getTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.frontend.lang.FoldableNodeAspect
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode

object SlnSectionFolding : FoldableNodeAspect {
    override fun foldableRegions(node: SyntaxNode): List<TextRange> {
        return listOf(node.getTextRange())
    }

    override fun placeholder(node: SyntaxNode): String {
        val sectionName = node.firstLeaf()
        val attribute = node.findFirstChild(SlnNode.SECTION_ATTRIBUTE)
        // No separator is added, so the attribute text is joined straight onto the leading token's
        // text. Without an attribute child, "..." is appended instead.
        return "${sectionName?.text}${attribute?.text ?: "..."}"
    }
}
