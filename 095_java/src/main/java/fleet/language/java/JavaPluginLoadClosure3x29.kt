/*
 * Each invoke builds a JavaParensList for JavaElementType.BASIC_EXPRESSION_LIST, returned typed as
 * a BaseBraceBlock.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.frontend.lang.BaseBraceBlock

internal object JavaPluginLoadClosure3x29 : () -> BaseBraceBlock {
  override fun invoke(): BaseBraceBlock = JavaParensList(JavaElementType.BASIC_EXPRESSION_LIST)
}
