/*
 * Stateless singleton predicate that rejects whitespace nodes, true only when isWhiteSpace is
 * false.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsPrevNonSpaceClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean =
        !it.isWhiteSpace()
}
