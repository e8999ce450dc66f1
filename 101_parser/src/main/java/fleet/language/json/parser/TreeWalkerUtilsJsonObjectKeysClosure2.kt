/*
 * Stateless singleton mapping from a syntax node to its firstChild, passing any null through.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsJsonObjectKeysClosure2 : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(it: SyntaxNode): SyntaxNode? =
        it.firstChild()
}
