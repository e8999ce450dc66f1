// Stands in for the tokenization hook of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

/** Turns a text into lexemes with a lexer; [emptyType] types the empty text's single lexeme. */
fun interface TokenizationPolicy {
  fun tokenize(text: CharSequence, emptyType: IElementType, lexer: Lexer, cancellation: () -> Unit): ITokenSequence
}
