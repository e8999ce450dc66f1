/*
 * Predicate that reports whether a syntax node's type is one of SwiftTokenTypes.TYPE_ELEMENTS.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

internal object SwiftSyntaxNodePresentationBuilderAppendArrayDictionaryTypeElementImageClosure1x1: (SyntaxNode) -> Boolean {
    override fun invoke(node: SyntaxNode): Boolean {
        // The safe cast gives null instead of throwing when the node type is not an IElementType.
        return SwiftTokenTypes.TYPE_ELEMENTS.contains(node.type as? IElementType)
    }
}
