/*
 * Finds the name expression of a call's callee by looking at the call node's first child. A simple
 * name is returned directly. A constructor callee is resolved through its type reference, and any
 * other callee gives null.
 */
@file:JvmName("KtCallExpressionNavigatorKt")

package fleet.language.kotlin.navigator

val KtCallExpressionNavigator.callNameExpression: KtSimpleNameExpressionNavigator?
    get() {
        // A call node with no children has no callee, so the result is null.
        val calleeExpression = node.firstChild() ?: return null
        return if (with(KtSimpleNameExpressionNavigator) { calleeExpression.isKtSimpleNameExpression() }) {
            with(KtSimpleNameExpressionNavigator) { calleeExpression.asKtSimpleNameExpression() }
        } else if (with(KtConstructorCalleeExpressionNavigator) { calleeExpression.isKtConstructorCalleeExpression() }) {
            KtConstructorCalleeExpressionNavigator(calleeExpression).constructorReferenceExpression
        } else {
            null
        }
    }
