package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.kotlin.navigator.KtQualifiedExpression

import java.util.concurrent.atomic.AtomicReference

/**
 * Stateful predicate: each match moves previous up one level, so a reused instance carries the
 * last matched node into the next call.
 */
class KotlinMultilineStringEnterHandlerCompanionGetLiteralCallsClosure(val previous: AtomicReference<SyntaxNode?>) : (SyntaxNode) -> Boolean {
  override fun invoke(parent: SyntaxNode): Boolean {
    val qSelector = with(KtQualifiedExpression) { parent.safeAsKtQualifiedExpression() }
    // A parent continues the chain only if its receiver is the previously matched node
    val match = qSelector?.getReceiverExpression() == previous.get();
    if (match) previous.set(parent);
    return match;
  }
}
