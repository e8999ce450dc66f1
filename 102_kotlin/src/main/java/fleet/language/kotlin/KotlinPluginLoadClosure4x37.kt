/*
 * Zero-argument function object yielding a KotlinBinaryExpression bound to the BINARY_EXPRESSION
 * node type, typed as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x37 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return KotlinBinaryExpression(KtNodeTypes.BINARY_EXPRESSION)
  }
}
