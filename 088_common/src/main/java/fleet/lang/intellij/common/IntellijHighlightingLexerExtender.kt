/*
 * Extends highlighting leaves by trying the rules in list order. The first rule whose type matches
 * and whose extender returns tokens builds the replacement node.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

class IntellijHighlightingLexerExtender(
    val rules: List<Pair<IElementType, HighlightingNodeExtender>>
) : SyntaxExtender {
    override fun extendLeaf(node: SyntaxNode): SyntaxNode? {
        for ((nodeType, nodeExtender) in rules) {
            if (node.type == nodeType) {
                val tokens = nodeExtender.extend(node)

                if (tokens.isNotEmpty()) {
                    return highlightingTokenNodeWalker(node, tokens, 0)
                }
            }
        }

        // Null when no rule matches, or when every matching extender returned no tokens.
        return null
    }
}
