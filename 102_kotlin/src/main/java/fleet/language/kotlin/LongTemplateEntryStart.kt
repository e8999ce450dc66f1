/*
 * Describes "${", which opens an expression inside a Kotlin string template, as the left half of a
 * brace pair with "}", and always offers the closing "}" as visible text when it is typed.
 */
package fleet.language.kotlin

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.org.jetbrains.kotlin.lexer.KtToken
import fleet.org.jetbrains.kotlin.lexer.KtTokens

import elnovia.model.components.editor.SuggestClosing

internal object LongTemplateEntryStart : SimpleBraceNodeAspect {
  override val isRight: Boolean
    get() = false
  override val symbol: String
    get() = "\${"
  override val pairedSymbol: String
    get() = "}"
  override val nodeType: KtToken
    get() = KtTokens.LONG_TEMPLATE_ENTRY_START
  override val pairedNodeType: KtToken
    get() = KtTokens.LONG_TEMPLATE_ENTRY_END

  /**
   * An opening quote also counts as this node, so string delimiters take part in the same pairing
   * as template entries.
   */
  override fun isNode(it: SyntaxNode): Boolean {
    val type = it.type
    return type == nodeType || type == KtTokens.OPEN_QUOTE
  }

  /**
   * Mirrors isNode: a closing quote counts as a paired node too.
   */
  override fun isPairedNode(it: SyntaxNode): Boolean {
    val type = it.type
    return type == pairedNodeType || type == KtTokens.CLOSING_QUOTE
  }

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    return SuggestClosing.Visible(symbol, pairedSymbol)
  }
}
