/*
 * Creates a BinaryExpression indent aspect keyed by the string form of RsElementTypes.BINARY_EXPR.
 */
package fleet.language.rust

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.BinaryExpression
import fleet.frontend.lang.NodeIndentAspect
import org.rust.lang.core.psi.RsElementTypes

internal object RustPluginLoadClosure4x30 : (() -> NodeIndentAspect) {
  override fun invoke(): NodeIndentAspect {
    // The lambda accepts a node only when its type is outside WHITESPACES_OR_COMMENTS;
    // isAlignMultilineBinaryExpression decides alignment.
    return BinaryExpression(RsElementTypes.BINARY_EXPR.toString(), { !WHITESPACES_OR_COMMENTS.contains(it.type as IElementType) },
      ::isAlignMultilineBinaryExpression)
  }
}
