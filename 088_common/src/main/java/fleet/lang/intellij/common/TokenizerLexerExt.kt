/*
 * Wraps an IElementType tokenizer as a Lexer whose equality and hash follow the given key.
 */
@file:JvmName("TokenizerLexerKt")

package fleet.lang.intellij.common

import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType

fun Tokenizer<IElementType>.asLexer(key: Any): Lexer {
  return TokenizerLexer(key, this)
}
