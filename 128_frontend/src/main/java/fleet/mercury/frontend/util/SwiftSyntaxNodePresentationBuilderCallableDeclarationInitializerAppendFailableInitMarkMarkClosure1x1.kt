/*
 * Predicate that tests a syntax node's type against the FAILABLE_INIT_MARK set nested in
 * SwiftSyntaxNodePresentationBuilder.CallableDeclaration.Initializer.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SwiftSyntaxNodePresentationBuilderCallableDeclarationInitializerAppendFailableInitMarkMarkClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // A node type that is not an IElementType becomes null through the safe cast before the
        // set lookup.
        return SwiftSyntaxNodePresentationBuilder.CallableDeclaration.Initializer.FAILABLE_INIT_MARK.contains(node.type as? IElementType)
    }
}
