/*
 * Specializes the value-argument navigator for trailing lambda argument nodes. It adds a type
 * check on top of whatever the superclass enforces.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtLambdaArgumentNavigator(node: SyntaxNode) : KtValueArgumentNavigator(node) {
  init {
    // This check runs after the superclass constructor, because Kotlin runs base-class
    // initialization first.
    require(node.run { isKtLambdaArgument() })
  }

  companion object {
    /**
     * Matches LAMBDA_ARGUMENT, the node type of trailing lambda arguments.
     */
    fun SyntaxNode.isKtLambdaArgument(): Boolean = type == KtNodeTypes.LAMBDA_ARGUMENT
    /**
     * Public and unchecked; a non-matching node throws from init.
     */
    fun SyntaxNode.asKtLambdaArgument(): KtLambdaArgumentNavigator = KtLambdaArgumentNavigator(this)
    fun SyntaxNode.safeAsKtLambdaArgument(): KtLambdaArgumentNavigator? = takeIf { it.isKtLambdaArgument() }?.asKtLambdaArgument()
  }
}
