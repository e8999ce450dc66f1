/*
 * Each invoke builds a JavaMultilineComment indent aspect for the JavaTokenType.C_STYLE_COMMENT
 * token.
 */
package fleet.language.java

import fleet.com.intellij.psi.java.JavaTokenType
import fleet.frontend.lang.NodeIndentAspect

internal object JavaPluginLoadClosure3x23 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect = JavaMultilineComment(JavaTokenType.C_STYLE_COMMENT)
}
