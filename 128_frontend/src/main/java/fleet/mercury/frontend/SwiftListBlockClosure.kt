/*
 * A predicate that accepts a syntax node unless its type is one of Swift's comment or whitespace
 * token types.
 */
package fleet.mercury.frontend

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

internal object SwiftListBlockClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean {
    return !SwiftTokenTypes.COMMENTS_WHITESPACES.contains(node.type as? IElementType)
  }
}
