// Serves the stand-ins of the XML, HTML and Vue lexers of the maker's language support, which no part holds.
package fleet.com.intellij.lexer

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.intellij.psi.xml.XmlTokenType

/**
 * Splits markup into its [XmlTokenType]s: comments (`<!-- … -->`, which may span lines: state 3), the doctype
 * (`<!…>`), tag starts (`<`, `<?`, `</`), the tag's name, attribute names, `=`, quoted attribute values, tag ends
 * (`>`, `?>`, `/>`), and the text between tags as data characters. Inside a tag the state is 1 before its name
 * and 2 after it; a `<` there ends the tag unfinished (`<p</div>`). A quoted attribute value is its opening quote, its
 * text and its closing quote (state 4 inside `"…"`, 5 inside `'…'`). The text of a tag named in [embedded] (up to its
 * end tag) is split by that tag's own lexer, whose tokens carry state 16 + the tag's index in [embedded].
 */
open class MarkupLexer(private val embedded: List<Pair<String, () -> Lexer>> = emptyList()) : LexerBase() {
  private var buffer: CharSequence = ""
  private var tokenStart = 0
  private var tokenEnd = 0
  private var end = 0
  private var tokenType: IElementType? = null
  private var tokenState = 0
  private var state = 0
  private var startTag = false
  private var tagName = ""
  private var inner: Lexer? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    inner = null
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
    if (state >= 16 && advanceEmbedded()) return
    val c = buffer[tokenStart]
    var i = tokenStart + 1
    if ((state == 1 || state == 2) && c == '<') state = 0
    tokenType = when {
      state == 4 || state == 5 -> if (c == "\"'"[state - 4]) XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER.also { state = 2 }
                                  else XmlElementType.XML_ATTRIBUTE_VALUE_TOKEN.also { while (i < end && buffer[i] != "\"'"[state - 4]) i++ }
      state == 3 || startsWith("<!--") -> XmlTokenType.XML_COMMENT_CHARACTERS.also {
        val close = buffer.indexOf("-->", if (state == 3) tokenStart else tokenStart + 4)
        i = if (close < 0 || close + 3 > end) end else close + 3
        state = if (close < 0 || close + 3 > end) 3 else 0
      }
      c.isWhitespace() -> TokenType.WHITE_SPACE.also { while (i < end && buffer[i].isWhitespace()) i++ }
      state == 0 && startsWith("<!") -> XmlElementType.XML_DOCTYPE_START.also { while (i < end && buffer[i - 1] != '>') i++ }
      state == 0 && (startsWith("</") || startsWith("<?")) -> (if (c == '<' && buffer[i] == '/') XmlTokenType.XML_END_TAG_START
                                                               else XmlTokenType.XML_START_TAG_START).also { i++; state = 1; startTag = false }
      state == 0 && c == '<' && i < end && buffer[i].isLetter() -> XmlTokenType.XML_START_TAG_START.also { state = 1; startTag = true }
      state == 0 -> XmlElementType.XML_DATA_CHARACTERS.also { while (i < end && buffer[i] != '<' && !buffer[i].isWhitespace()) i++ }
      startsWith("/>") || startsWith("?>") -> XmlTokenType.XML_EMPTY_ELEMENT_END.also { i++; state = 0 }
      c == '>' -> XmlTokenType.XML_TAG_END.also {
        val index = if (startTag) embedded.indexOfFirst { it.first == tagName } else -1
        state = if (index < 0) 0 else 16 + index
      }
      c == '=' -> XmlTokenType.XML_EQ
      c == '"' || c == '\'' -> XmlElementType.XML_ATTRIBUTE_VALUE_START_DELIMITER.also { state = if (c == '"') 4 else 5 }
      else -> (if (state == 1) XmlTokenType.XML_TAG_NAME else XmlTokenType.XML_NAME).also {
        while (i < end && !buffer[i].isWhitespace() && buffer[i] !in "=>/\"'<") i++
        if (state == 1) tagName = buffer.subSequence(tokenStart, i).toString()
        state = 2
      }
    }
    tokenEnd = minOf(i, end)
  }

  /** The next token of the embedded tag's text, from its own lexer; false at its end tag, where markup goes on. */
  private fun advanceEmbedded(): Boolean {
    val lexer = inner ?: embedded[state - 16].let { (name, factory) ->
      val close = buffer.indexOf("</$name", tokenStart)
      factory().also { it.start(buffer, tokenStart, if (close < 0 || close > end) end else close, 0) }
    }
    if (lexer.tokenType == null) {
      inner = null
      state = 0
      return false
    }
    inner = lexer
    tokenType = lexer.tokenType
    tokenEnd = lexer.tokenEnd
    lexer.advance()
    return true
  }

  private fun startsWith(s: String): Boolean =
    tokenStart + s.length <= end && buffer.regionMatches(tokenStart, s, 0, s.length)
}
