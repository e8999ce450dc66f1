/*
 * Zero-argument function object yielding a KotlinBinaryExpression bound to the IS_EXPRESSION node
 * type, typed as NodeIndentAspect.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x39 : () -> NodeIndentAspect {
  override fun invoke(): NodeIndentAspect {
    return KotlinBinaryExpression(KtNodeTypes.IS_EXPRESSION)
  }
}
