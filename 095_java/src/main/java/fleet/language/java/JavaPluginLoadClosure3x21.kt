/*
 * Each invoke builds a JavaBinaryExpression for JavaElementType.BINARY_EXPRESSION nodes, returned
 * as the node indent aspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x21 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = JavaBinaryExpression(JavaElementType.BINARY_EXPRESSION)
}
