/*
 * Supplies a lexer on each call: a new TextMateLexer for the given language descriptor, wrapped by
 * textMateLexer so its tokens carry the given comment element types.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lexer.Lexer
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer

internal class TextMateSyntaxProviderCreateTMComponentEntityDocumentSyntaxEntityClosure1x1(private val possibleCommentTokens: List<TMElementType.OriginalComment>,
                                   private val languageDescriptor: TextMateLanguageDescriptor) : Function0<Lexer> {
  override fun invoke(): Lexer = textMateLexer(possibleCommentTokens) {
    TextMateLexer(
      languageDescriptor,
      10000,
      true
    )
  }
}
