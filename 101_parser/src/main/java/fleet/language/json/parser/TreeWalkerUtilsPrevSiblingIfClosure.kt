/*
 * Stateless singleton step from a node to its prevSibling, which may be null.
 */
package fleet.language.json.parser

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object TreeWalkerUtilsPrevSiblingIfClosure : (SyntaxNode) -> SyntaxNode? {
    override fun invoke(it: SyntaxNode): SyntaxNode? =
        it.prevSibling()
}
