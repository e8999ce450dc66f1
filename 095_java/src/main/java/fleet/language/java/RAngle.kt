/*
 * Treats Java ">" as a closing bracket paired with "<", except inside binary expressions such as
 * "a > b".
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object RAngle : IntellijBrace(JavaTokenType.GT, JavaTokenType.LT, true, ">", "<") {
  override fun isBrace(walker: SyntaxNode) = walker.parent()?.type != JavaElementType.BINARY_EXPRESSION
}
