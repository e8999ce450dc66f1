package fleet.plugins.dotnet.frontend.features.psi

import fleet.com.intellij.lexer.FlexLexer
import fleet.com.intellij.psi.tree.IElementType

/**
 * The C# lexer: comments, literals (regular, verbatim, raw and interpolated strings, with the holes
 * of interpolated strings lexed as code), operators, keywords and preprocessor directives.
 * The reader is never read: the buffer comes through [reset].
 */
internal open class _CSharpLexer(@Suppress("UNUSED_PARAMETER") reader: java.io.Reader?) : FlexLexer {
  private var buffer: CharSequence = ""
  private var bufferEnd = 0
  private var position = 0
  private var tokenStart = 0
  private var tokenEnd = 0
  private var lexicalState = YYINITIAL

  /** The open interpolated strings and the brackets opened inside their holes, innermost last. */
  private val stack = ArrayList<InterpolatedStringStackItem>()
  /** The dollar and quote counts of the open raw interpolated strings, innermost last. */
  private val rawStrings = ArrayList<RawInterpolatedStringInfo>()

  /** What the rest of the current preprocessor directive line holds. */
  private var directive = Directive.None

  override fun yybegin(state: Int) {
    lexicalState = state
  }

  override fun yystate(): Int = lexicalState

  override fun getTokenStart(): Int = tokenStart

  override fun getTokenEnd(): Int = tokenEnd

  override fun reset(buffer: CharSequence?, start: Int, end: Int, initialState: Int) {
    this.buffer = buffer ?: ""
    bufferEnd = end
    position = start
    tokenStart = start
    tokenEnd = start
    lexicalState = initialState
    directive = Directive.None
  }

  /** Forgets the open interpolated strings and brackets. */
  protected fun clearStack() {
    stack.clear()
    rawStrings.clear()
  }

  override fun advance(): IElementType? {
    if (position >= bufferEnd) return null
    tokenStart = position
    val c = buffer[position]
    if (c == '\n' || c == '\r') {
      directive = Directive.None
      if (c == '\r' && at(position + 1) == '\n') position++
      return token(position + 1, CSharpTokenType.NEW_LINE)
    }
    if (isBlank(c)) {
      var p = position
      while (p < bufferEnd && isBlank(buffer[p])) p++
      return token(p, CSharpTokenType.WHITE_SPACE)
    }
    if (directive != Directive.None) return directiveToken()
    if (c == '/' && at(position + 1) == '/') return token(lineEnd(position), CSharpTokenType.END_OF_LINE_COMMENT)
    if (c == '/' && at(position + 1) == '*') {
      val close = indexOf("*/", position + 2)
      return token(if (close < 0) bufferEnd else close + 2, CSharpTokenType.C_STYLE_COMMENT)
    }
    if (c.isDigit() || (c == '.' && at(position + 1)?.isDigit() == true)) return numberToken()
    if (c == '\'') return characterToken()
    stringToken()?.let { return it }
    if (isIdentifierStart(c)) {
      var p = position + 1
      while (p < bufferEnd && isIdentifierPart(buffer[p])) p++
      return token(p, CSharpKeywordsMap.findKeyword(buffer, position, p) ?: CSharpTokenType.IDENTIFIER)
    }
    return operatorToken()
  }

  /** A '#' that starts a line (after blanks only) opens a preprocessor directive. */
  protected fun tryHandleNumberSign(): IElementType? {
    if (position >= bufferEnd || buffer[position] != '#' || directive != Directive.None) return null
    var p = position - 1
    while (p >= 0 && isBlank(buffer[p])) p--
    if (p >= 0 && buffer[p] != '\n' && buffer[p] != '\r') return null
    tokenStart = position
    directive = Directive.Name
    return token(position + 1, CSharpTokenType.PP_SHARP)
  }

  /** A '//' comment ends a directive line that takes no message. */
  protected fun tryHandleCommentAfterDirective(): IElementType? {
    if (directive != Directive.Name && directive != Directive.Expression) return null
    if (at(position) != '/' || at(position + 1) != '/') return null
    tokenStart = position
    directive = Directive.None
    return token(lineEnd(position), CSharpTokenType.END_OF_LINE_COMMENT)
  }

  /** Identifiers, the verbatim '@name' form included, and the reserved keywords. */
  protected fun tryHandleIdentifier(): IElementType? {
    if (position >= bufferEnd || directive != Directive.None) return null
    val c = buffer[position]
    val verbatim = c == '@' && at(position + 1)?.let { isIdentifierStart(it) } == true
    if (!verbatim && !isIdentifierStart(c)) return null
    tokenStart = position
    var p = position + 1
    while (p < bufferEnd && isIdentifierPart(buffer[p])) p++
    if (verbatim) return token(p, CSharpTokenType.IDENTIFIER)
    return token(p, CSharpKeywordsMap.findKeyword(buffer, position, p) ?: CSharpTokenType.IDENTIFIER)
  }

  private fun directiveToken(): IElementType {
    val c = buffer[position]
    when (directive) {
      Directive.Name -> {
        if (isIdentifierStart(c)) {
          var p = position + 1
          while (p < bufferEnd && isIdentifierPart(buffer[p])) p++
          val (type, next) = when (buffer.subSequence(position, p).toString()) {
            "if" -> CSharpTokenType.PP_IF to Directive.Expression
            "elif" -> CSharpTokenType.PP_ELIF to Directive.Expression
            "else" -> CSharpTokenType.PP_ELSE to Directive.Expression
            "endif" -> CSharpTokenType.PP_ENDIF to Directive.Expression
            "define" -> CSharpTokenType.PP_DEFINE to Directive.Expression
            "undef" -> CSharpTokenType.PP_UNDEF to Directive.Expression
            "region" -> CSharpTokenType.PP_REGION to Directive.Message
            "endregion" -> CSharpTokenType.PP_END_REGION to Directive.Message
            "line" -> CSharpTokenType.PP_LINE to Directive.Expression
            "error" -> CSharpTokenType.PP_ERROR to Directive.Message
            "warning" -> CSharpTokenType.PP_WARNING to Directive.Message
            "pragma" -> CSharpTokenType.PP_PRAGMA to Directive.Message
            "nullable" -> CSharpTokenType.PP_NULLABLE to Directive.Expression
            else -> CSharpTokenType.PP_MESSAGE to Directive.Message
          }
          directive = next
          return token(p, type)
        }
        directive = Directive.Message
        return token(lineEnd(position), CSharpTokenType.PP_MESSAGE)
      }
      Directive.Message -> return token(lineEnd(position), CSharpTokenType.PP_MESSAGE)
      else -> {
        if (isIdentifierStart(c)) {
          var p = position + 1
          while (p < bufferEnd && isIdentifierPart(buffer[p])) p++
          val keyword = CSharpKeywordsMap.findKeyword(buffer, position, p)
          return token(p, if (keyword == CSharpTokenType.TRUE_KEYWORD || keyword == CSharpTokenType.FALSE_KEYWORD) keyword
                          else CSharpTokenType.PP_CONDITIONAL_SYMBOL)
        }
        if (c.isDigit()) return numberToken()
        if (c == '"') return regularString(position + 1, CSharpTokenType.STRING_LITERAL_REGULAR)
        return operatorToken()
      }
    }
  }

  private fun numberToken(): IElementType {
    var p = position
    if (buffer[p] == '0' && (at(p + 1) == 'x' || at(p + 1) == 'X' || at(p + 1) == 'b' || at(p + 1) == 'B')) {
      p += 2
      while (p < bufferEnd && (buffer[p].isLetterOrDigit() || buffer[p] == '_')) p++
      return token(p, CSharpTokenType.INTEGER_LITERAL)
    }
    var isFloat = false
    while (p < bufferEnd && (buffer[p].isDigit() || buffer[p] == '_')) p++
    if (at(p) == '.' && at(p + 1)?.isDigit() == true) {
      isFloat = true
      p++
      while (p < bufferEnd && (buffer[p].isDigit() || buffer[p] == '_')) p++
    }
    if (at(p) == 'e' || at(p) == 'E') {
      var q = p + 1
      if (at(q) == '+' || at(q) == '-') q++
      if (at(q)?.isDigit() == true) {
        isFloat = true
        p = q
        while (p < bufferEnd && buffer[p].isDigit()) p++
      }
    }
    when (at(p)) {
      'f', 'F', 'd', 'D', 'm', 'M' -> {
        isFloat = true
        p++
      }
      'u', 'U', 'l', 'L' -> {
        p++
        if (at(p) == 'u' || at(p) == 'U' || at(p) == 'l' || at(p) == 'L') p++
      }
    }
    return token(p, if (isFloat) CSharpTokenType.FLOAT_LITERAL else CSharpTokenType.INTEGER_LITERAL)
  }

  private fun characterToken(): IElementType {
    var p = position + 1
    while (p < bufferEnd && buffer[p] != '\'' && buffer[p] != '\n' && buffer[p] != '\r') {
      if (buffer[p] == '\\') p++
      p++
    }
    if (at(p) == '\'') p++
    return token(minOf(p, bufferEnd), CSharpTokenType.CHARACTER_LITERAL)
  }

  /** Strings that start here, and the continuation of an interpolated string at the '}' that closes a hole. */
  private fun stringToken(): IElementType? {
    val c = buffer[position]
    if (c == '}' && stack.lastOrNull() in STRING_ITEMS) {
      var p = position + 1
      if (stack.last() == InterpolatedStringStackItem.RawInterpolatedString) {
        while (p - position < rawStrings.last().dollarSignCount && at(p) == '}') p++
      }
      return continueInterpolation(p)
    }
    if (c == ':' && at(position + 1) != ':' && stack.lastOrNull() in STRING_ITEMS) {
      val close = formatEnd(position + 1)
      return continueInterpolation(close)
    }
    var p = position
    var verbatim = false
    if (at(p) == '@') {
      verbatim = true
      p++
    }
    var dollars = 0
    while (at(p) == '$') {
      dollars++
      p++
    }
    if (!verbatim && dollars > 0 && at(p) == '@') {
      verbatim = true
      p++
    }
    if (at(p) != '"') return null
    if (!verbatim && at(p + 1) == '"' && at(p + 2) == '"') {
      var quotes = 0
      while (at(p) == '"') {
        quotes++
        p++
      }
      val multiLine = restOfLineIsBlank(p)
      if (dollars == 0) {
        return token(rawEnd(p, quotes), if (multiLine) CSharpTokenType.MULTI_LINE_RAW_STRING_LITERAL
                                        else CSharpTokenType.SINGLE_LINE_RAW_STRING_LITERAL)
      }
      stack.add(InterpolatedStringStackItem.RawInterpolatedString)
      rawStrings.add(RawInterpolatedStringInfo(multiLine, dollars, quotes))
      val end = rawInterpolationPart(p)
      val closed = stack.lastOrNull() != InterpolatedStringStackItem.RawInterpolatedString
      return token(end, when {
        closed && multiLine -> CSharpTokenType.INTERPOLATED_STRING_RAW_MULTI_LINE
        closed -> CSharpTokenType.INTERPOLATED_STRING_RAW_SINGLE_LINE
        multiLine -> CSharpTokenType.INTERPOLATED_STRING_RAW_MULTI_LINE_START
        else -> CSharpTokenType.INTERPOLATED_STRING_RAW_SINGLE_LINE_START
      })
    }
    if (dollars == 0) {
      return if (verbatim) token(verbatimEnd(p + 1), CSharpTokenType.STRING_LITERAL_VERBATIM)
      else regularString(p + 1, CSharpTokenType.STRING_LITERAL_REGULAR)
    }
    val item = if (verbatim) InterpolatedStringStackItem.VerbatimInterpolatedString else InterpolatedStringStackItem.RegularInterpolatedString
    stack.add(item)
    val end = interpolationPart(p + 1, verbatim)
    val closed = stack.lastOrNull() != item
    return token(end, when {
      verbatim && closed -> CSharpTokenType.INTERPOLATED_STRING_VERBATIM
      verbatim -> CSharpTokenType.INTERPOLATED_STRING_VERBATIM_START
      closed -> CSharpTokenType.INTERPOLATED_STRING_REGULAR
      else -> CSharpTokenType.INTERPOLATED_STRING_REGULAR_START
    })
  }

  /** Lexes the string text after a hole, from [from] up to the next hole or the string's end. */
  private fun continueInterpolation(from: Int): IElementType {
    val item = stack.last()
    return when (item) {
      InterpolatedStringStackItem.RawInterpolatedString -> {
        val end = rawInterpolationPart(from)
        token(end, if (stack.lastOrNull() == item) CSharpTokenType.INTERPOLATED_STRING_RAW_MIDDLE
                   else CSharpTokenType.INTERPOLATED_STRING_RAW_END)
      }
      InterpolatedStringStackItem.VerbatimInterpolatedString -> {
        val end = interpolationPart(from, true)
        token(end, if (stack.lastOrNull() == item) CSharpTokenType.INTERPOLATED_STRING_VERBATIM_MIDDLE
                   else CSharpTokenType.INTERPOLATED_STRING_VERBATIM_END)
      }
      else -> {
        val end = interpolationPart(from, false)
        token(end, if (stack.lastOrNull() == item) CSharpTokenType.INTERPOLATED_STRING_REGULAR_MIDDLE
                   else CSharpTokenType.INTERPOLATED_STRING_REGULAR_END)
      }
    }
  }

  /**
   * Scans regular or verbatim interpolated text from [from]: stops after the '{' that opens a hole
   * (the string stays on the stack) or after the closing quote (the string leaves the stack).
   */
  private fun interpolationPart(from: Int, verbatim: Boolean): Int {
    var p = from
    while (p < bufferEnd) {
      val c = buffer[p]
      when {
        c == '{' && at(p + 1) == '{' -> p += 2
        c == '}' && at(p + 1) == '}' -> p += 2
        c == '{' -> return p + 1
        verbatim && c == '"' && at(p + 1) == '"' -> p += 2
        c == '"' -> {
          stack.removeAt(stack.size - 1)
          return p + 1
        }
        !verbatim && c == '\\' -> p += 2
        !verbatim && (c == '\n' || c == '\r') -> {
          stack.removeAt(stack.size - 1)
          return p
        }
        else -> p++
      }
    }
    stack.removeAt(stack.size - 1)
    return bufferEnd
  }

  /** Scans raw interpolated text from [from] likewise; a hole opens with as many braces as the string has dollars. */
  private fun rawInterpolationPart(from: Int): Int {
    val info = rawStrings.last()
    var p = from
    while (p < bufferEnd) {
      val c = buffer[p]
      if (c == '{') {
        var braces = 0
        while (at(p + braces) == '{') braces++
        if (braces >= info.dollarSignCount) return p + braces
        p += braces
        continue
      }
      if (c == '"') {
        var quotes = 0
        while (at(p + quotes) == '"') quotes++
        if (quotes >= info.quoteCount) {
          stack.removeAt(stack.size - 1)
          rawStrings.removeAt(rawStrings.size - 1)
          return p + quotes
        }
        p += quotes
        continue
      }
      if (!info.isMultiLine && (c == '\n' || c == '\r')) {
        stack.removeAt(stack.size - 1)
        rawStrings.removeAt(rawStrings.size - 1)
        return p
      }
      p++
    }
    stack.removeAt(stack.size - 1)
    rawStrings.removeAt(rawStrings.size - 1)
    return bufferEnd
  }

  /** The offset of the '}' that ends a hole's format clause starting at [from]. */
  private fun formatEnd(from: Int): Int {
    var p = from
    while (p < bufferEnd && buffer[p] != '}' && buffer[p] != '"' && buffer[p] != '\n') p++
    return if (at(p) == '}') p + 1 else p
  }

  private fun regularString(from: Int, type: IElementType): IElementType {
    var p = from
    while (p < bufferEnd && buffer[p] != '"' && buffer[p] != '\n' && buffer[p] != '\r') {
      if (buffer[p] == '\\') p++
      p++
    }
    if (at(p) == '"') p++
    return token(minOf(p, bufferEnd), type)
  }

  private fun verbatimEnd(from: Int): Int {
    var p = from
    while (p < bufferEnd) {
      if (buffer[p] == '"') {
        if (at(p + 1) == '"') p += 2 else return p + 1
      }
      else p++
    }
    return bufferEnd
  }

  private fun rawEnd(from: Int, quoteCount: Int): Int {
    var p = from
    while (p < bufferEnd) {
      if (buffer[p] == '"') {
        var quotes = 0
        while (at(p + quotes) == '"') quotes++
        if (quotes >= quoteCount) return p + quotes
        p += quotes
      }
      else p++
    }
    return bufferEnd
  }

  private fun operatorToken(): IElementType {
    val c = buffer[position]
    val top = stack.lastOrNull()
    when (c) {
      '{' -> if (top != null) stack.add(InterpolatedStringStackItem.Brace)
      '(' -> if (top != null) stack.add(InterpolatedStringStackItem.Parenth)
      '[' -> if (top != null) stack.add(InterpolatedStringStackItem.Bracket)
      '}' -> if (top == InterpolatedStringStackItem.Brace) stack.removeAt(stack.size - 1)
      ')' -> if (top == InterpolatedStringStackItem.Parenth) stack.removeAt(stack.size - 1)
      ']' -> if (top == InterpolatedStringStackItem.Bracket) stack.removeAt(stack.size - 1)
    }
    for (length in 4 downTo 1) {
      if (position + length > bufferEnd) continue
      val type = OPERATORS[buffer.subSequence(position, position + length).toString()] ?: continue
      return token(position + length, type)
    }
    return token(position + 1, CSharpTokenType.BAD_CHARACTER)
  }

  private fun token(end: Int, type: IElementType): IElementType {
    position = end
    tokenEnd = end
    return type
  }

  private fun at(offset: Int): Char? = if (offset in 0 until bufferEnd) buffer[offset] else null

  private fun lineEnd(from: Int): Int {
    var p = from
    while (p < bufferEnd && buffer[p] != '\n' && buffer[p] != '\r') p++
    return p
  }

  private fun restOfLineIsBlank(from: Int): Boolean {
    var p = from
    while (p < bufferEnd && isBlank(buffer[p])) p++
    return p >= bufferEnd || buffer[p] == '\n' || buffer[p] == '\r'
  }

  private fun indexOf(text: String, from: Int): Int {
    var p = from
    while (p + text.length <= bufferEnd) {
      if (buffer.regionMatches(p, text, 0, text.length)) return p
      p++
    }
    return -1
  }

  private fun isBlank(c: Char): Boolean = c == ' ' || c == '\t' || c == '\u000B' || c == '\u000C' || c == '\u00A0' ||
                                          (c != '\n' && c != '\r' && Character.getType(c) == Character.SPACE_SEPARATOR.toInt())

  private fun isIdentifierStart(c: Char): Boolean = c == '_' || Character.isLetter(c)

  private fun isIdentifierPart(c: Char): Boolean = c == '_' || Character.isLetterOrDigit(c) ||
                                                   Character.getType(c) == Character.CONNECTOR_PUNCTUATION.toInt() ||
                                                   Character.getType(c) == Character.NON_SPACING_MARK.toInt()

  private enum class Directive { None, Name, Expression, Message }

  companion object {
    const val YYINITIAL: Int = 12

    private val STRING_ITEMS = setOf(
      InterpolatedStringStackItem.RegularInterpolatedString,
      InterpolatedStringStackItem.VerbatimInterpolatedString,
      InterpolatedStringStackItem.RawInterpolatedString,
    )

    private val OPERATORS: Map<String, IElementType> = listOf(
      CSharpTokenType.LBRACE, CSharpTokenType.RBRACE, CSharpTokenType.LPARENTH, CSharpTokenType.RPARENTH,
      CSharpTokenType.LBRACKET, CSharpTokenType.RBRACKET, CSharpTokenType.DOT, CSharpTokenType.DOTDOT,
      CSharpTokenType.COMMA, CSharpTokenType.SEMICOLON, CSharpTokenType.COLON, CSharpTokenType.DOUBLE_COLON,
      CSharpTokenType.AT, CSharpTokenType.PLUS, CSharpTokenType.MINUS, CSharpTokenType.ASTERISK, CSharpTokenType.DIV,
      CSharpTokenType.PERC, CSharpTokenType.AND, CSharpTokenType.OR, CSharpTokenType.XOR, CSharpTokenType.EXCL,
      CSharpTokenType.TILDE, CSharpTokenType.LT, CSharpTokenType.GT, CSharpTokenType.LE, CSharpTokenType.GE,
      CSharpTokenType.EQEQ, CSharpTokenType.NE, CSharpTokenType.ANDAND, CSharpTokenType.OROR, CSharpTokenType.PLUSPLUS,
      CSharpTokenType.MINUSMINUS, CSharpTokenType.LTLT, CSharpTokenType.QUEST, CSharpTokenType.QUESTQUEST,
      CSharpTokenType.EQ, CSharpTokenType.PLUSEQ, CSharpTokenType.MINUSEQ, CSharpTokenType.MULEQ, CSharpTokenType.DIVEQ,
      CSharpTokenType.PERCEQ, CSharpTokenType.ANDEQ, CSharpTokenType.OREQ, CSharpTokenType.XOREQ, CSharpTokenType.LTLTEQ,
      CSharpTokenType.QUESTQUESTEQ, CSharpTokenType.LAMBDA_ARROW, CSharpTokenType.ARROW,
      CSharpTokenType.PP_SHARP,
    ).associateBy { it.text }
  }
}
