/*
 * Builds a qualified Symbol by walking left over the dotted prefixes before a name. Each
 * identifier prefix wraps the current symbol and the walk continues from it, so for a.b.c with
 * symbol c the result is IdFqn("a", IdFqn("b", c)).
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceCsToken
import fleet.plugins.dotnet.frontend.features.psi.prevNonWhiteSpaceSibling

fun getFqnSymbol(symbolNode: SyntaxNode, symbol: Symbol): Symbol {
    val prev = prevNonWhiteSpaceCsToken(symbolNode)
    if (prev?.type != CSharpTokenType.DOT) {
        return symbol
    }

    val id = prevNonWhiteSpaceCsToken(prev) ?: return symbol
    return when (id.type) {
        CSharpTokenType.THIS_KEYWORD -> Symbol.ThisFqn(symbol)
        CSharpTokenType.IDENTIFIER -> getFqnSymbol(id, Symbol.IdFqn(id.text.toString(), symbol))
        else -> {
            // A prefix that is neither this nor an identifier is checked at sibling level for a
            // new-expression, as in new Foo().Bar.
            val prev2 = prevNonWhiteSpaceSibling(prev)
            if (prev2?.type == CsNode.NEW_EXPRESSION) {
                val type = findFirstChild(prev2, CsNode.TYPE_USAGE_ROLE)
                if (type != null) {
                    return Symbol.NewFqn(Symbol.Type(type.text.toString()), symbol)
                }
            }

            // Any other prefix drops the chain and keeps only the name as an Unknown symbol.
            Symbol.Unknown(symbol.id)
        }
    }
}
