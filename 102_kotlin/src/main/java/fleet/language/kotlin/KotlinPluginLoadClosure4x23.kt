/*
 * A singleton Function0 that, on every invoke, builds a new KotlinBraceBlockLikeExpression pairing
 * the TRY node type with the TRY_KEYWORD token and returns it as NodeIndentAspect, a cast checked
 * at call time.
 */
package fleet.language.kotlin

import fleet.frontend.lang.NodeIndentAspect
import fleet.org.jetbrains.kotlin.KtNodeTypes
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal object KotlinPluginLoadClosure4x23 : Function0<NodeIndentAspect> {
    public override fun invoke(): NodeIndentAspect {
        return KotlinBraceBlockLikeExpression(KtNodeTypes.TRY,
                KtTokens.TRY_KEYWORD) as NodeIndentAspect;
    }
}
