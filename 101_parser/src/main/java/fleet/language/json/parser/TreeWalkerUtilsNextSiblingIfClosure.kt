/*
 * Stateless singleton step from a node to its nextSibling, which may be null.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsNextSiblingIfClosure : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(it: SyntaxNode): SyntaxNode? =
        it.nextSibling()
}
