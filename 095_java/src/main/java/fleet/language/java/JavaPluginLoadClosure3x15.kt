/*
 * Each invoke builds an IntellijJavaBraceBlock for JavaElementType.METHOD, passing true, as the
 * node indent aspect.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x15 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = IntellijJavaBraceBlock(JavaElementType.METHOD, true)
}
