/*
 * Predicate that is true when a node's type is an IElementType in SwiftTokenTypes.TYPE_ELEMENTS;
 * any other type gives false.
 */
package fleet.mercury.frontend.util

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.lexer.SwiftTokenTypes

internal object SwiftTreeWalkerPresentationBuilderFindFirstTypeElementChildClosure : (SyntaxNode) -> Boolean {
  override fun invoke(syntaxNode: SyntaxNode): Boolean = (syntaxNode.type as? IElementType) in SwiftTokenTypes.TYPE_ELEMENTS
}
