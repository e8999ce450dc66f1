/*
 * Predicate that tests a syntax node's type against
 * SwiftSyntaxNodePresentationBuilder.TYPE_IDENTIFIER.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object SwiftSyntaxNodePresentationBuilderAppendReferenceTypeElementClosure1x1 : (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // The safe cast passes null to contains when the type is not an IElementType.
        return SwiftSyntaxNodePresentationBuilder.TYPE_IDENTIFIER.contains(node.type as? IElementType)
    }
}
