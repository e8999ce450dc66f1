/*
 * Wraps an escape string-template entry syntax node as a string-template entry navigator. Building
 * it from any other node type fails the init check.
 */
package fleet.language.kotlin.navigator

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal class KtEscapeStringTemplateEntryNavigator(node: SyntaxNode) : AbstractKtNavigator(node), KtStringTemplateEntryNavigator {
  init {
    require(node.run { isKtEscapeStringTemplateEntry() })
  }

  companion object {
    fun SyntaxNode.isKtEscapeStringTemplateEntry(): Boolean = type == KtNodeTypes.ESCAPE_STRING_TEMPLATE_ENTRY
    private fun SyntaxNode.asKtEscapeStringTemplateEntry(): KtEscapeStringTemplateEntryNavigator = KtEscapeStringTemplateEntryNavigator(this)
    /**
     * The type test runs before construction, so a mismatching node yields null instead of an
     * exception from require.
     */
    fun SyntaxNode.safeAsKtEscapeStringTemplateEntry(): KtEscapeStringTemplateEntryNavigator? = takeIf { it.isKtEscapeStringTemplateEntry() }?.asKtEscapeStringTemplateEntry()
  }
}
