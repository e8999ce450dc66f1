// Serves the stand-ins of the lexers of the maker's language support that no part holds (see the ParserDefinition
// stand-ins that create it): one plain lexer that each of them fills with its language's token types.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType

/**
 * Splits text by plain rules, tried in this order at each token: blanks ([whitespace]; each line break a token of
 * [lineFeed] of its own, when that is given), the [Span]s (comments and
 * quoted strings, longest opener first; a span that may hold line breaks is carried on through the state, which is
 * 1 + its index), [lineComments] (to the line's end), numbers ([number]), words (a [keywords] type, else what [word]
 * gives for the word and the text around it, else [identifier]), [punctuation] (longest first), and any other char as
 * [other].
 */
open class RuleLexer(
  private val other: IElementType,
  private val identifier: IElementType = other,
  private val keywords: Map<String, IElementType> = emptyMap(),
  private val number: IElementType? = null,
  private val lineComments: Map<String, IElementType> = emptyMap(),
  spans: List<Span> = emptyList(),
  punctuation: Map<String, IElementType> = emptyMap(),
  private val whitespace: IElementType = TokenType.WHITE_SPACE,
  private val identifierStart: (Char) -> Boolean = Char::isJavaIdentifierStart,
  private val identifierPart: (Char) -> Boolean = Char::isJavaIdentifierPart,
  private val word: (text: CharSequence, start: Int, end: Int) -> IElementType? = { _, _, _ -> null },
  private val lineFeed: IElementType? = null,
) : LexerBase() {
  /**
   * A comment or string from [open] to [close]; [prefixes] are letters that may stand before [open] (`b"…"`); [opensAt]
   * tells whether an [open] at an offset of the text opens it (a Rust `'` before a name is a lifetime, no char).
   */
  class Span(val open: String, val close: String, val type: IElementType, val multiline: Boolean = false,
             val escape: Char? = null, val prefixes: String = "", val opensAt: (CharSequence, Int) -> Boolean = { _, _ -> true })

  private val spans = spans
  private val spansByOpener = spans.withIndex().sortedByDescending { it.value.open.length }
  private val punctuation = punctuation.entries.sortedByDescending { it.key.length }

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
    if (state > 0) {
      val span = spans[state - 1]
      tokenType = span.type
      tokenEnd = closeOf(span, tokenStart)
      return
    }
    val c = buffer[tokenStart]
    var i = tokenStart + 1
    val opened = if (c.isWhitespace()) null else spanAt(tokenStart)
    tokenType = when {
      c == '\n' && lineFeed != null -> lineFeed
      c.isWhitespace() -> whitespace.also { while (i < end && buffer[i].isWhitespace() && !(buffer[i] == '\n' && lineFeed != null)) i++ }
      opened != null -> opened.value.type.also { i = closeOf(opened.value, opened.index, tokenStart) }
      lineComments.keys.any { startsWith(tokenStart, it) } ->
        lineComments.entries.first { startsWith(tokenStart, it.key) }.value.also { while (i < end && buffer[i] != '\n') i++ }
      number != null && (c.isDigit() || c == '.' && i < end && buffer[i].isDigit()) -> number.also {
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' || buffer[i] == '.' && i + 1 < end && buffer[i + 1].isDigit())) i++
      }
      identifierStart(c) -> {
        while (i < end && identifierPart(buffer[i])) i++
        keywords[buffer.subSequence(tokenStart, i).toString()] ?: word(buffer, tokenStart, i) ?: identifier
      }
      else -> punctuation.firstOrNull { startsWith(tokenStart, it.key) }?.also { i = tokenStart + it.key.length }?.value ?: other
    }
    tokenEnd = minOf(i, end)
  }

  /** The span that opens at [at], with its prefix letters, if any. */
  private fun spanAt(at: Int): IndexedValue<Span>? = spansByOpener.firstOrNull { (_, span) ->
    var i = at
    while (i < end && i - at < 2 && span.prefixes.contains(buffer[i], ignoreCase = true)) i++
    val open = if (startsWith(i, span.open)) i else at
    startsWith(open, span.open) && span.opensAt(buffer, open)
  }

  /** The end of the span opened at [at] (the opener included); a span left open goes on in the state. */
  private fun closeOf(span: Span, index: Int, at: Int): Int {
    return closeFrom(span, index, buffer.indexOf(span.open, at) + span.open.length)
  }

  private fun closeOf(span: Span, from: Int): Int = closeFrom(span, state - 1, from)

  private fun closeFrom(span: Span, index: Int, from: Int): Int {
    var i = from
    while (i < end) {
      if (span.escape != null && buffer[i] == span.escape) { i += 2; continue }
      if (startsWith(i, span.close)) { state = 0; return i + span.close.length }
      if (buffer[i] == '\n' && !span.multiline) { state = 0; return i }
      i++
    }
    state = if (span.multiline) index + 1 else 0
    return end
  }

  private fun startsWith(at: Int, s: String): Boolean =
    s.isNotEmpty() && at + s.length <= end && buffer.regionMatches(at, s, 0, s.length)
}
