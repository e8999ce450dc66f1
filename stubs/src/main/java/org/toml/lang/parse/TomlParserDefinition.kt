// Stand-in for the TOML plugin's parser definition: no TOML grammar here, so a plain lexer and the tables of [TomlParser].
package org.toml.lang.parse

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.tree.TokenSet
import org.toml.lang.psi.TOML_COMMENTS
import org.toml.lang.psi.TOML_STRING_LITERALS
import org.toml.lang.psi.TomlElementTypes
import org.toml.lang.psi.TomlLanguage

class TomlParserDefinition : PlainParserDefinition(TomlLanguage) {
  override val commentTokens: TokenSet = TOML_COMMENTS
  override val stringLiteralElements: TokenSet = TOML_STRING_LITERALS

  /** Bare keys (any word but a boolean), numbers, booleans, `#` comments and the four strings, as [TomlElementTypes]. */
  override fun createLexer(project: Any?): Lexer = with(TomlElementTypes) {
    RuleLexer(
      other = textType,
      identifier = BARE_KEY,
      keywords = mapOf("true" to BOOLEAN, "false" to BOOLEAN),
      number = NUMBER,
      lineComments = mapOf("#" to COMMENT),
      spans = listOf(Span("\"\"\"", "\"\"\"", MULTILINE_BASIC_STRING, true, '\\'), Span("'''", "'''", MULTILINE_LITERAL_STRING, true),
                     Span("\"", "\"", BASIC_STRING, escape = '\\'), Span("'", "'", LITERAL_STRING)),
      identifierStart = { it.isLetter() || it == '_' },
      identifierPart = { it.isLetterOrDigit() || it == '_' || it == '-' },
    )
  }

  override fun createParser(project: Any?): PsiParser = TomlParser()

  companion object {
    @JvmField val COMMENTS: TokenSet = TOML_COMMENTS
  }
}
