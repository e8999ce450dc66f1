/*
 * Predicate that matches a node whose type is the parser VAR or LET.
 */
package fleet.mercury.frontend.util

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftSyntaxNodePresentationBuilderVariableDeclarationBuildSpecifierClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // Either of the two types is enough; a node of any other type yields false.
        return node.type == SwiftParserTypes.VAR
                || node.type == SwiftParserTypes.LET
    }
}
