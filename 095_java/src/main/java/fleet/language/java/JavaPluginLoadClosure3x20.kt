/*
 * Each invoke builds an IntellijJavaBraceBlock for JavaElementType.BASIC_UNNAMED_CLASS, passing
 * true, typed here as a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object JavaPluginLoadClosure3x20 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock = IntellijJavaBraceBlock(JavaElementType.BASIC_UNNAMED_CLASS, true)
}
