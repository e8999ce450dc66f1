/*
 * Predicate that reports whether a syntax node's type is one of SwiftTokenTypes.TYPE_ELEMENTS.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

internal object SwiftSyntaxNodePresentationBuilderAppendFunctionTypeElementImageClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // A node type that is not an IElementType is turned into null by the safe cast rather than
        // raising an exception.
        return SwiftTokenTypes.TYPE_ELEMENTS.contains(node.type as? IElementType)
    }
}
