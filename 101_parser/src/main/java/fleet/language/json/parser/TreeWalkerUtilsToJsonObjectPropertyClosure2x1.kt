/*
 * Stateless singleton predicate returning isWhiteSpaceOrJsonComment for the node, so whitespace
 * and comments match.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsToJsonObjectPropertyClosure2x1 : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean =
        it.isWhiteSpaceOrJsonComment()
}
