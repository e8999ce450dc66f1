// Stands in for the requirements file lexer of the maker's Python support.
package fleet.com.jetbrains.python.requirements

import fleet.com.intellij.lexer.FlexLexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.python.requirements.psi.RequirementsTypes

/** Lines of a requirements file: `#` comments, blanks, and the other text as plain tokens. */
class RequirementsLexer : FlexLexer {
  private var buffer: CharSequence = ""
  private var start = 0
  private var end = 0
  private var limit = 0
  private var state = 0
  private val text = IElementType("REQUIREMENTS_TEXT", RequirementsLanguage, false)

  override fun yybegin(state: Int) { this.state = state }
  override fun yystate(): Int = state
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = end

  override fun reset(buffer: CharSequence?, start: Int, end: Int, initialState: Int) {
    this.buffer = buffer ?: ""
    this.start = start
    this.end = start
    limit = end
    state = initialState
  }

  override fun advance(): IElementType? {
    start = end
    if (start >= limit) return null
    val c = buffer[start]
    end = start + 1
    return when {
      c == '#' -> { while (end < limit && buffer[end] != '\n') end++; RequirementsTypes.COMMENT }
      c.isWhitespace() -> { while (end < limit && buffer[end].isWhitespace()) end++; TokenType.WHITE_SPACE }
      else -> { while (end < limit && !buffer[end].isWhitespace() && buffer[end] != '#') end++; text }
    }
  }
}
