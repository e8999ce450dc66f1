/*
 * Each invoke builds a JavaBinaryExpression for JavaElementType.BINARY_EXPRESSION, the same result
 * JavaPluginLoadClosure3x21 gives.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x22 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = JavaBinaryExpression(JavaElementType.BINARY_EXPRESSION)
}
