package fleet.lang.intellij.common

import andel.lexer.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.IElementType

fun asLexer(tokenizer: Tokenizer<IElementType>, key: Any): Lexer = tokenizer.asLexer(key)
