/*
 * Predicate that matches any node whose type is the parser IDENTIFIER.
 */
package fleet.mercury.frontend.util

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftSyntaxNodePresentationBuilderCallableDeclarationMacroBuildIdentifierClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // Only the type is compared, so the node text is never read and every identifier passes.
        return node.type == SwiftParserTypes.IDENTIFIER
    }
}
