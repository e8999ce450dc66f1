/*
 * Describes the "}" that ends a "${...}" expression in a Kotlin string template as the right half
 * of a brace pair, matched by node type to LONG_TEMPLATE_ENTRY_START; typing it never offers
 * closing text.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.org.jetbrains.kotlin.lexer.KtToken
import fleet.org.jetbrains.kotlin.lexer.KtTokens

import elnovia.model.components.editor.SuggestClosing

internal object LongTemplateEntryEnd : SimpleBraceNodeAspect {
  override val isRight: Boolean
    get() = true
  override val symbol: String
    get() = "}"
  override val pairedSymbol: String
    get() = "\${"
  override val nodeType: KtToken
    get() = KtTokens.LONG_TEMPLATE_ENTRY_END
  override val pairedNodeType: KtToken
    get() = KtTokens.LONG_TEMPLATE_ENTRY_START

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    return SuggestClosing.None
  }
}
