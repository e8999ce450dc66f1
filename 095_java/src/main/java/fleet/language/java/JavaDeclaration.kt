/*
 * Shared lookups for Java declaration nodes: the first identifier child serves as the id, and the
 * first basic type child as the type.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.frontend.lang.PresentableNodeAspect

internal interface JavaDeclaration : PresentableNodeAspect {
  /**
   * Null when the node has no IDENTIFIER child.
   */
  override fun id(node: SyntaxNode): SyntaxNode? {
    return node.findFirstChild(JavaTokenType.IDENTIFIER)
  }

  /**
   * Null when the node has no BASIC_TYPE child.
   */
  fun type(z: SyntaxNode): SyntaxNode? = z.findFirstChild(JavaElementType.BASIC_TYPE)

}
