/*
 * Start predicate for the block-list rule that checks the brace token and the type of its
 * grandparent.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode

internal object CsRuleBlockListStartsBeforeToken : (SyntaxNode) -> Boolean {
    override fun invoke(startsBeforeToken: SyntaxNode): Boolean {
        // If the parent or grandparent is missing, the ?. chain gives null, and null != BLOCK_LIST
        // holds, so an orphan left brace still matches.
        return startsBeforeToken.type == CSharpTokenType.LBRACE && startsBeforeToken.parent()?.parent()?.type != CsNode.BLOCK_LIST
    }
}
