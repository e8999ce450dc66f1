/*
 * Offers a closing ")" for a Kotlin "(" through KotlinBrace's default logic, except when the
 * parenthesis sits directly inside an error element, where nothing is suggested.
 */
package fleet.language.kotlin

import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.org.jetbrains.kotlin.lexer.KtTokens

import elnovia.model.components.editor.SuggestClosing

internal object LParen : KotlinBrace(KtTokens.LPAR, KtTokens.RPAR, false) {

  override fun shouldSuggestClosing(syntaxNode: SyntaxNode): SuggestClosing {
    val element = syntaxNode.parent()
    return if (element?.type == TokenType.ERROR_ELEMENT) SuggestClosing.None else super.shouldSuggestClosing(syntaxNode)
  }
}
