/*
 * Predicate that accepts a syntax node only when its type is IDENTIFIER; every other type yields
 * false.
 */
package fleet.mercury.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.swift.SwiftParserTypes

internal object SwiftDeclarationTypeActorIdClosure : (SyntaxNode) -> Boolean {
  override fun invoke(node: SyntaxNode): Boolean =
    when(node.type) {
      SwiftParserTypes.IDENTIFIER -> true
      else -> false
    }
}
