/*
 * Wraps a literal string-template entry syntax node as a string-template entry navigator.
 * Construction fails for other node types.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

class KtLiteralStringTemplateEntryNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtStringTemplateEntryNavigator {
  init {
    require(node.run { isKtLiteralStringTemplateEntry() })
  }

  companion object {
    fun SyntaxNode.isKtLiteralStringTemplateEntry(): Boolean = type == KtNodeTypes.LITERAL_STRING_TEMPLATE_ENTRY
    private fun SyntaxNode.asKtLiteralStringTemplateEntry(): KtLiteralStringTemplateEntryNavigator = KtLiteralStringTemplateEntryNavigator(this)
    /**
     * The takeIf filter means the private constructor helper is only reached with a matching node.
     * Otherwise the result is null.
     */
    fun SyntaxNode.safeAsKtLiteralStringTemplateEntry(): KtLiteralStringTemplateEntryNavigator? = takeIf { it.isKtLiteralStringTemplateEntry() }?.asKtLiteralStringTemplateEntry()
  }
}
