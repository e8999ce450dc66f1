// Stands in for the YAMLParserDefinition of the maker's language support; no part holds its lexer or parser.
package fleet.org.jetbrains.yaml

import fleet.com.intellij.lang.PlainParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.RuleLexer
import fleet.com.intellij.lexer.RuleLexer.Span
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.org.jetbrains.yaml.parser.YAMLParser

open class YAMLParserDefinition : PlainParserDefinition(YAMLLanguage) {
  /**
   * Keys (a word before `: `), plain values (other words), `#` comments, quoted strings, and the colon, dash (before a
   * blank) and bracket marks, as [YAMLTokenTypes]. A blank run holding a line break is, up to its last line break, an
   * [YAMLTokenTypes.EOL], and its rest (the next line's indent) an [YAMLTokenTypes.INDENT].
   */
  override fun createLexer(project: Any?): Lexer = with(YAMLTokenTypes) {
    object : RuleLexer(
      other = textType,
      identifier = TEXT,
      number = TEXT,
      lineComments = mapOf("#" to COMMENT),
      spans = listOf(Span("\"", "\"", SCALAR_STRING, true, '\\'), Span("'", "'", SCALAR_STRING, true)),
      punctuation = mapOf(":" to COLON, "-" to SEQUENCE_MARKER, "---" to DOCUMENT_MARKER, "{" to LBRACE, "}" to RBRACE,
                          "[" to LBRACKET, "]" to RBRACKET),
      identifierStart = { it.isLetter() || it == '_' || it == '<' },
      identifierPart = { it.isLetterOrDigit() || it == '_' || it == '-' || it == '.' || it == '<' },
      word = { text, _, end ->
        var i = end
        while (i < text.length && text[i] == ' ') i++
        if (i < text.length && text[i] == ':' && (i + 1 == text.length || text[i + 1].isWhitespace())) SCALAR_KEY else null
      },
    ) {
      /** Where the line breaks of the current blank run end, when an indent follows them. */
      private var breakEnd = -1
      private var rest = false

      override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
        breakEnd = -1
        rest = false
        super.start(buffer, startOffset, endOffset, initialState)
      }

      override fun advance() {
        if (breakEnd >= 0 && !rest) {
          rest = true
          return
        }
        super.advance()
        split()
      }

      private fun split() {
        rest = false
        breakEnd = -1
        if (super.getTokenType() == TokenType.WHITE_SPACE) {
          val lineEnd = bufferSequence.lastIndexOf('\n', super.getTokenEnd() - 1)
          if (lineEnd >= super.getTokenStart() && lineEnd + 1 < super.getTokenEnd()) breakEnd = lineEnd + 1
        }
      }

      override fun getTokenStart(): Int = if (rest) breakEnd else super.getTokenStart()

      override fun getTokenEnd(): Int = if (breakEnd >= 0 && !rest) breakEnd else super.getTokenEnd()

      override fun getTokenType(): IElementType? = super.getTokenType().let { type ->
        when {
          // a dash is a sequence marker before a blank or the end only (the blank after it is a token of its own)
          type == SEQUENCE_MARKER && tokenEnd < bufferEnd && !bufferSequence[tokenEnd].isWhitespace() -> textType
          type != TokenType.WHITE_SPACE -> type
          rest -> INDENT
          bufferSequence.subSequence(tokenStart, tokenEnd).contains('\n') -> EOL
          else -> type
        }
      }
    }
  }

  override fun createParser(project: Any?): PsiParser = YAMLParser()
}
