// Stands in for the YAMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span

open class YAMLParserDefinition : PlainParserDefinition(YAMLLanguage) {
  /**
   * Keys (a word before `: `), plain values (other words), `#` comments, quoted strings, and the colon, dash and
   * bracket marks, as [YAMLTokenTypes].
   */
  override fun createLexer(project: Any?): Lexer = with(YAMLTokenTypes) {
    RuleLexer(
      other = textType,
      identifier = TEXT,
      number = TEXT,
      lineComments = mapOf("#" to COMMENT),
      spans = listOf(Span("\"", "\"", SCALAR_STRING, true, '\\'), Span("'", "'", SCALAR_STRING, true)),
      punctuation = mapOf(":" to COLON, "- " to SEQUENCE_MARKER, "---" to DOCUMENT_MARKER, "{" to LBRACE, "}" to RBRACE,
                          "[" to LBRACKET, "]" to RBRACKET),
      identifierStart = { it.isLetter() || it == '_' || it == '<' },
      identifierPart = { it.isLetterOrDigit() || it == '_' || it == '-' || it == '.' || it == '<' },
      word = { text, _, end ->
        var i = end
        while (i < text.length && text[i] == ' ') i++
        if (i < text.length && text[i] == ':' && (i + 1 == text.length || text[i + 1].isWhitespace())) SCALAR_KEY else null
      },
    )
  }
}
