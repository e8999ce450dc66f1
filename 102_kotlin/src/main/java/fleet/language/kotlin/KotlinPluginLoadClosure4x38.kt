/*
 * Zero-argument function object yielding a KotlinBinaryExpression bound to the BINARY_WITH_TYPE
 * node type, typed as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x38 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return KotlinBinaryExpression(KtNodeTypes.BINARY_WITH_TYPE)
  }
}
