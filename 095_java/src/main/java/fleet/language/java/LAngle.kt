/*
 * Decides when a typed Java "<" gets an auto-inserted ">", and which "<" tokens count as brackets.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.lang.LAngleBraceNodeAspect

internal object LAngle : LAngleBraceNodeAspect(JavaTokenType.LT, JavaTokenType.GT) {

  override fun shouldSuggestClosing(prevElement: SyntaxNode, offset: Long): Boolean {
    return when (prevElement.type) {
      // After a dot, as in "list.<", explicit type arguments follow.
      JavaTokenType.DOT -> {
        true
      }
      // Covers "class Box<", names inside an implements list, and type-like identifiers that end
      // right at the caret.
      JavaTokenType.IDENTIFIER -> {
        prevElement.parent().let { parent ->

          parent?.type == JavaElementType.CLASS ||
          parent?.ancestors(true)?.any { it.type == JavaElementType.BASIC_IMPLEMENTS_LIST } == true ||
          (prevElement.endOffset == offset && isTypeLikeIdentifier(prevElement))
        }
      }
      else -> {
        // A token under a method's modifier list, as in "public <", opens the method's type
        // parameters.
        prevElement
          .parent()
          ?.takeIf { it.type == JavaElementType.BASIC_MODIFIER_LIST }
          ?.parent()
          ?.type == JavaElementType.METHOD
      }
    }
  }

  /**
   * A "<" in a binary expression such as "a < b" is a comparison, not a bracket.
   */
  override fun isBrace(walker: SyntaxNode) = walker.parent()?.type != JavaElementType.BINARY_EXPRESSION

}
