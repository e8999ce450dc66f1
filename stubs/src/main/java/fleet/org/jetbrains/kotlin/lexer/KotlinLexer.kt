// Stands in for the Kotlin lexer of the maker's Kotlin support, in its plainest form.
package fleet.org.jetbrains.kotlin.lexer

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/**
 * Splits Kotlin text into blanks, comments, hard keywords, identifiers, numbers, character literals,
 * string literals (an [KtTokens.OPEN_QUOTE], the [KtTokens.REGULAR_STRING_PART] and a
 * [KtTokens.CLOSING_QUOTE]; the state is 1 inside a string) and punctuation. Templates and escapes
 * stay in the string part.
 */
class KotlinLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var tokenStart = 0
  private var tokenEnd = 0
  private var end = 0
  private var tokenType: IElementType? = null
  private var tokenState = 0
  private var state = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    tokenEnd = startOffset
    end = endOffset
    state = initialState
    advance()
  }

  override fun getState(): Int = tokenState
  override fun getTokenType(): IElementType? = tokenType
  override fun getTokenStart(): Int = tokenStart
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  override fun advance() {
    tokenStart = tokenEnd
    tokenState = state
    if (tokenStart >= end) {
      tokenType = null
      return
    }
    val c = buffer[tokenStart]
    var i = tokenStart + 1
    tokenType = when {
      state == 1 && c == '"' -> KtTokens.CLOSING_QUOTE.also { state = 0 }
      state == 1 -> {
        i = tokenStart
        while (i < end && buffer[i] != '"' && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        if (i < end && buffer[i] == '\n') state = 0
        KtTokens.REGULAR_STRING_PART
      }
      c.isWhitespace() -> TokenType.WHITE_SPACE.also { while (i < end && buffer[i].isWhitespace()) i++ }
      startsWith("//") -> KtTokens.EOL_COMMENT.also { while (i < end && buffer[i] != '\n') i++ }
      startsWith("/*") -> (if (startsWith("/**")) KtTokens.DOC_COMMENT else KtTokens.BLOCK_COMMENT).also {
        i = buffer.indexOf("*/", tokenStart + 2).let { close -> if (close < 0 || close + 2 > end) end else close + 2 }
      }
      c == '"' -> KtTokens.OPEN_QUOTE.also { state = 1 }
      c == '\'' -> KtTokens.CHARACTER_LITERAL.also {
        while (i < end && buffer[i] != '\'' && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        if (i < end && buffer[i] == '\'') i++
      }
      c.isDigit() -> {
        var float = false
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' ||
                           buffer[i] == '.' && !float && i + 1 < end && buffer[i + 1].isDigit())) {
          if (buffer[i] == '.') float = true
          i++
        }
        if (float) KtTokens.FLOAT_LITERAL else KtTokens.INTEGER_LITERAL
      }
      c.isJavaIdentifierStart() -> {
        while (i < end && buffer[i].isJavaIdentifierPart()) i++
        val word = buffer.subSequence(tokenStart, i).toString()
        keywords[word] ?: KtTokens.IDENTIFIER
      }
      c == '`' -> KtTokens.IDENTIFIER.also {
        while (i < end && buffer[i] != '`' && buffer[i] != '\n') i++
        if (i < end && buffer[i] == '`') i++
      }
      else -> punctuation.firstOrNull { startsWith(it.value) }?.also { i = tokenStart + it.value.length } ?: TokenType.BAD_CHARACTER
    }
    tokenEnd = minOf(i, end)
  }

  private fun startsWith(s: String): Boolean =
    tokenStart + s.length <= end && buffer.regionMatches(tokenStart, s, 0, s.length)

  private companion object {
    val keywords: Map<String, IElementType> = KtTokens.KEYWORDS.types.associateBy { (it as KtKeywordToken).value }

    /** The punctuation tokens, longest first, so that "?:" is taken before "?". */
    val punctuation: List<KtSingleValueToken> = listOf(
      KtTokens.ELVIS, KtTokens.ARROW, KtTokens.COLONCOLON, KtTokens.ANDAND, KtTokens.OROR, KtTokens.LTEQ, KtTokens.GTEQ,
      KtTokens.EQ, KtTokens.MUL, KtTokens.DIV, KtTokens.PERC, KtTokens.PLUS, KtTokens.MINUS, KtTokens.LT, KtTokens.GT,
      KtTokens.COLON, KtTokens.LPAR, KtTokens.RPAR, KtTokens.LBRACE, KtTokens.RBRACE, KtTokens.LBRACKET, KtTokens.RBRACKET,
      KtTokens.COMMA, KtTokens.AT, KtTokens.SEMICOLON, KtTokens.QUEST, KtTokens.DOT,
    ).sortedByDescending { it.value.length }
  }
}
