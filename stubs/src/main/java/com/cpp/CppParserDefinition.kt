// Stand-in for the C++ plugin's language and parser definition: the C++ lexer with the plain parser.
package com.cpp

import com.cpp.lexer.CppLexer
import com.cpp.lexer.CppTokenTypes
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.tree.TokenSet

object CppLanguage : Language("C++", "text/x-c++src")

class CppParserDefinition : PlainParserDefinition(CppLanguage) {
  override fun createLexer(project: Any?): Lexer = CppLexer()
  override val commentTokens: TokenSet = CppTokenTypes.COMMENTS
  override val stringLiteralElements: TokenSet = CppTokenTypes.STRING_LITERALS
}
