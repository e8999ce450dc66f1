// Stands in for the LESS lexer of the maker's LESS support.
package fleet.org.jetbrains.plugins.less.lexer

import fleet.com.intellij.lexer.LexerBase
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.css.impl.CssElementTypes
import fleet.com.intellij.psi.tree.IElementType

/**
 * Lexes LESS and the CSS under it: blanks, block and `//` comments, strings (split around `@{…}`
 * interpolations), numbers with their units, names (a name glued to '(' is a function name),
 * `#hash`, at-rule keywords, `@variables` and `@{…}` interpolations, `!important`, the guard words
 * when/and/not/or, `&`, `...`, backquoted JavaScript, bare urls in `url( … )` and punctuation.
 *
 * Its state is 0 in plain text; inside a string cut by an interpolation it is the string's quote;
 * [IN_JS] between backquotes, [AFTER_URL] after the name `url` and [IN_URL] after its '('.
 */
class LESSLexer : LexerBase() {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  private var type: IElementType? = null
  private var state = 0
  private var tokenState = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = startOffset
    limit = endOffset
    state = initialState
    advance()
  }

  override fun getState(): Int = tokenState
  override fun getTokenType(): IElementType? = type
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = limit

  override fun advance() {
    start = end
    tokenState = state
    if (start >= limit) {
      type = null
      return
    }
    type = lexToken()
  }

  private fun at(offset: Int): Char = if (offset < limit) buffer[offset] else '\u0000'

  private fun isNameStart(c: Char): Boolean = c.isLetter() || c == '_' || c == '\\' || c.code > 127

  private fun isNameChar(c: Char): Boolean = isNameStart(c) || c.isDigit() || c == '-'

  /** The end of the name that starts at [from]; an escape `\x` counts as one name character. */
  private fun nameEnd(from: Int): Int {
    var i = from
    while (i < limit && isNameChar(buffer[i])) i += if (buffer[i] == '\\' && i + 1 < limit) 2 else 1
    return i
  }

  /** Whether `@{` stands right before [offset] and a name starting there is closed by '}'. */
  private fun isInterpolationName(offset: Int): Boolean =
    offset >= 2 && buffer[offset - 2] == '@' && buffer[offset - 1] == '{' && nameEnd(offset) > offset && at(nameEnd(offset)) == '}'

  /** Whether the '}' at [offset] closes an `@{name` interpolation. */
  private fun isInterpolationEnd(offset: Int): Boolean {
    var i = offset
    while (i > 0 && isNameChar(buffer[i - 1])) i--
    return i < offset && i >= 2 && buffer[i - 2] == '@' && buffer[i - 1] == '{'
  }

  /** Whether `@{name}` starts at [offset]. */
  private fun isInterpolationStart(offset: Int): Boolean =
    at(offset) == '@' && at(offset + 1) == '{' && nameEnd(offset + 2) > offset + 2 && at(nameEnd(offset + 2)) == '}'

  private fun lexToken(): IElementType {
    val c = buffer[start]
    end = start + 1
    // Interpolation pieces come first: they may stand inside a string as well.
    if (isInterpolationStart(start)) {
      end = start + 2
      return LESSTokenTypes.INTERPOLATION_PREFIX
    }
    if (isInterpolationName(start)) {
      end = nameEnd(start)
      return LESSTokenTypes.VARIABLE
    }
    if (c == '}' && isInterpolationEnd(start)) return LESSTokenTypes.INTERPOLATION_SUFFIX
    when (state) {
      '"'.code, '\''.code -> return lexString(state.toChar(), start)
      IN_JS -> {
        if (c == '`') {
          state = 0
          return LESSTokenTypes.JS_CODE_DELIM
        }
        while (end < limit && buffer[end] != '`') end++
        return LESSTokenTypes.JS_CODE
      }
      AFTER_URL -> state = if (c == '(') IN_URL else 0
      IN_URL -> {
        if (!c.isWhitespace()) state = 0
        if (!c.isWhitespace() && c != '"' && c != '\'' && c != '@' && c != '~' && c != ')') {
          while (end < limit && buffer[end] != ')' && !buffer[end].isWhitespace()) end += if (buffer[end] == '\\') 2 else 1
          end = minOf(end, limit)
          return CssElementTypes.CSS_URL
        }
      }
    }
    return when {
      c.isWhitespace() -> {
        while (end < limit && buffer[end].isWhitespace()) end++
        TokenType.WHITE_SPACE
      }
      c == '/' && at(end) == '*' -> {
        val close = buffer.indexOf("*/", end + 1)
        end = if (close < 0 || close + 2 > limit) limit else close + 2
        CssElementTypes.CSS_COMMENT
      }
      c == '/' && at(end) == '/' -> {
        while (end < limit && buffer[end] != '\n' && buffer[end] != '\r') end++
        LESSTokenTypes.COMMENT
      }
      c == '"' || c == '\'' -> lexString(c, end)
      c == '`' -> {
        state = IN_JS
        LESSTokenTypes.JS_CODE_DELIM
      }
      c.isDigit() || c == '.' && at(end).isDigit() -> {
        while (end < limit && buffer[end].isDigit()) end++
        if (at(end) == '.' && at(end + 1).isDigit()) {
          end++
          while (end < limit && buffer[end].isDigit()) end++
        }
        if ((at(end) == 'e' || at(end) == 'E') && (at(end + 1).isDigit() || at(end + 1) in "+-" && at(end + 2).isDigit())) {
          end += 2
          while (end < limit && buffer[end].isDigit()) end++
        }
        if (at(end) == '%') end++ else if (isNameStart(at(end))) end = nameEnd(end)
        CssElementTypes.CSS_NUMBER
      }
      isNameStart(c) || c == '-' && (isNameStart(at(end)) || at(end) == '-' && at(end + 1) != '-') -> {
        end = nameEnd(start)
        val name = buffer.subSequence(start, end).toString()
        when {
          at(end) == '(' -> {
            if (name.equals("url", ignoreCase = true)) state = AFTER_URL
            CssElementTypes.CSS_FUNCTION_TOKEN
          }
          name == "when" -> LESSTokenTypes.WHEN_KEYWORD
          name == "and" -> LESSTokenTypes.AND_KEYWORD
          name == "not" -> LESSTokenTypes.NOT_KEYWORD
          name == "or" -> LESSTokenTypes.OR_KEYWORD
          else -> CssElementTypes.CSS_IDENT
        }
      }
      c == '#' -> {
        end = nameEnd(end)
        CssElementTypes.CSS_HASH
      }
      c == '@' -> lexAt()
      c == '!' -> {
        var i = end
        while (i < limit && buffer[i].isWhitespace()) i++
        if (buffer.matchesAt(i, "important")) {
          end = i + "important".length
          CssElementTypes.CSS_IMPORTANT
        } else {
          CssElementTypes.CSS_BAD_CHARACTER
        }
      }
      c == '.' && at(end) == '.' && at(end + 1) == '.' -> {
        end += 2
        LESSTokenTypes.THREE_DOTS
      }
      c == '>' && at(end) == '=' -> { end++; CssElementTypes.CSS_GE }
      c == '<' && at(end) == '=' -> { end++; CssElementTypes.CSS_LE }
      c == '=' && at(end) == '<' -> { end++; CssElementTypes.CSS_LE }
      c == '=' && at(end) == '>' -> { end++; CssElementTypes.CSS_GE }
      c == '~' && at(end) == '=' -> { end++; CssElementTypes.CSS_CONTAINS }
      else -> PUNCTUATION[c] ?: CssElementTypes.CSS_BAD_CHARACTER
    }
  }

  private fun CharSequence.matchesAt(offset: Int, word: String): Boolean =
    offset + word.length <= limit && subSequence(offset, offset + word.length).toString().equals(word, ignoreCase = true)

  /**
   * A string from [from] up to its closing [quote], the line end or an `@{…}` interpolation,
   * after which the string goes on (the state keeps its quote).
   */
  private fun lexString(quote: Char, from: Int): IElementType {
    end = from
    while (end < limit) {
      val ch = buffer[end]
      when {
        ch == quote -> {
          end++
          state = 0
          return CssElementTypes.CSS_STRING_TOKEN
        }
        ch == '\n' || ch == '\r' -> {
          state = 0
          return CssElementTypes.CSS_STRING_TOKEN
        }
        ch == '\\' -> end = minOf(limit, end + 2)
        isInterpolationStart(end) -> {
          state = quote.code
          return CssElementTypes.CSS_STRING_TOKEN
        }
        else -> end++
      }
    }
    state = 0
    return CssElementTypes.CSS_STRING_TOKEN
  }

  /** `@plugin`, an at-rule keyword such as `@media`, or else a variable (`@name`, `@@name`). */
  private fun lexAt(): IElementType {
    val nameStart = if (at(end) == '@') end + 1 else end
    val stop = nameEnd(nameStart)
    if (stop == nameStart || at(nameStart) == '-' && stop == nameStart + 1) return CssElementTypes.CSS_BAD_CHARACTER
    end = stop
    if (nameStart != start + 1) return LESSTokenTypes.VARIABLE
    val name = buffer.subSequence(nameStart, stop).toString().lowercase()
    return when {
      name == "plugin" -> LESSTokenTypes.PLUGIN_SYM
      name in AT_RULES || name.endsWith("-keyframes") || name.endsWith("-document") || name.endsWith("-viewport") ->
        CssElementTypes.CSS_ATKEYWORD
      else -> LESSTokenTypes.VARIABLE
    }
  }

  companion object {
    const val IN_JS: Int = 1
    const val AFTER_URL: Int = 2
    const val IN_URL: Int = 3

    private val AT_RULES = setOf(
      "import", "media", "charset", "namespace", "font-face", "page", "keyframes", "supports", "document", "viewport",
      "counter-style", "font-feature-values", "layer", "container", "property", "scope", "starting-style",
      "top-left", "top-center", "top-right", "bottom-left", "bottom-center", "bottom-right",
    )

    private val PUNCTUATION: Map<Char, IElementType> = mapOf(
      ';' to CssElementTypes.CSS_SEMICOLON, ',' to CssElementTypes.CSS_COMMA, ':' to CssElementTypes.CSS_COLON,
      '(' to CssElementTypes.CSS_LPAREN, ')' to CssElementTypes.CSS_RPAREN, '{' to CssElementTypes.CSS_LBRACE,
      '}' to CssElementTypes.CSS_RBRACE, '[' to CssElementTypes.CSS_LBRACKET, ']' to CssElementTypes.CSS_RBRACKET,
      '+' to CssElementTypes.CSS_PLUS, '-' to CssElementTypes.CSS_MINUS, '*' to CssElementTypes.CSS_ASTERISK,
      '/' to CssElementTypes.CSS_SLASH, '>' to CssElementTypes.CSS_GT, '<' to CssElementTypes.CSS_LT, '=' to CssElementTypes.CSS_EQ,
      '~' to CssElementTypes.CSS_TILDA, '|' to CssElementTypes.CSS_PIPE, '%' to CssElementTypes.CSS_PERCENT,
      '.' to CssElementTypes.CSS_PERIOD, '&' to LESSTokenTypes.AMPERSAND,
    )
  }
}
