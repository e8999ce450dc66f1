/*
 * Each invoke builds an IntellijJavaBraceBlock for JavaElementType.SWITCH_EXPRESSION, passing
 * true, as the node indent aspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x18 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = IntellijJavaBraceBlock(JavaElementType.SWITCH_EXPRESSION, true)
}
