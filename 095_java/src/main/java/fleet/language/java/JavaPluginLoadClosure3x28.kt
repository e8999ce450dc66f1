/*
 * Each invoke builds a JavaParensList for JavaElementType.BASIC_PARAMETER_LIST, returned typed as
 * a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object JavaPluginLoadClosure3x28 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock = JavaParensList(JavaElementType.BASIC_PARAMETER_LIST)
}
