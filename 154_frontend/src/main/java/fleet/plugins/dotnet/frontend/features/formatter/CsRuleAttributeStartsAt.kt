/*
 * Start predicate for the attribute rule that returns true only for nodes of type
 * ATTRIBUTE_DECLARATION and false for every other node type.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsRuleAttributeStartsAt : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        return node.type == CsNode.ATTRIBUTE_DECLARATION
    }
}
