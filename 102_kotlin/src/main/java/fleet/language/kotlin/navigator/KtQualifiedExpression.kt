package fleet.language.kotlin.navigator

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

sealed interface KtQualifiedExpression : KtNavigator {

  /**
   * Returns the receiver expression for a qualified expression.
   *
   * e.g. the receiver expression may be `foo`:
   * ```kt
   * foo.bar
   * foo?.bar
   * ```
   */
  fun getReceiverExpression(): SyntaxNode? = node.firstChild()

  /**
   * Returns the selector expression for a qualified expression.
   *
   * e.g. the selector expression may be `bar`
   * ```kt
   * foo.bar
   * foo?.bar
   * ```
   */
  fun getSelectorExpression(): SyntaxNode? = node.lastChild()

  companion object {
    // Built lazily on first use, so the token set is created once and shared by every check.
    private val QUALIFIED_EXPRESSION_TYPES: TokenSet by lazy {
      TokenSet.create(
          KtNodeTypes.DOT_QUALIFIED_EXPRESSION,
          KtNodeTypes.SAFE_ACCESS_EXPRESSION,
      )
    }

    fun SyntaxNode.isKtQualifiedExpression(): Boolean {
      // A node whose type is not an IElementType becomes null and is never in the set, so the
      // check returns false.
      return (type as? IElementType) in QUALIFIED_EXPRESSION_TYPES
    }

    fun SyntaxNode.asKtQualifiedExpression(): KtQualifiedExpression {
      // Throws a NullPointerException for nodes that are neither dot-qualified nor safe-access;
      // check isKtQualifiedExpression first when unsure.
      return safeAsKtQualifiedExpression()!!
    }

    fun SyntaxNode.safeAsKtQualifiedExpression(): KtQualifiedExpression? {
      // These two checks must stay in step with QUALIFIED_EXPRESSION_TYPES, or
      // isKtQualifiedExpression and this cast will disagree.
      return if (with(KtDotQualifiedExpressionNavigator) { isKtDotQualifiedExpression() }) {
        KtDotQualifiedExpressionNavigator(this)
      } else if (with(KtSafeQualifiedExpressionNavigator) { isKtSafeQualifiedExpression() }) {
        KtSafeQualifiedExpressionNavigator(this)
      } else {
        null
      }
    }
  }
}
