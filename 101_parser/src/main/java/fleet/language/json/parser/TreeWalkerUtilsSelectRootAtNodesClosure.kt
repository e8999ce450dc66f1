/*
 * Stateless singleton predicate that is true exactly when isWhiteSpaceOrJsonComment holds for the
 * node.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsSelectRootAtNodesClosure : (SyntaxNode) -> Boolean {
    override fun invoke(it: SyntaxNode): Boolean =
        it.isWhiteSpaceOrJsonComment()
}
