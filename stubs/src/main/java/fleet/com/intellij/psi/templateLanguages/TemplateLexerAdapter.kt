// Stands in for the template lexer adapter of the maker's platform.
package fleet.com.intellij.psi.templateLanguages

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.lexer.LexerPosition
import fleet.com.intellij.psi.tree.IElementType

/** Runs [baseLexer] over template text, typing its template parts as [dataType]'s template type. */
class TemplateLexerAdapter(private val dataType: TemplateDataElementType, private val baseLexer: Lexer) : Lexer() {
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) = baseLexer.start(buffer, startOffset, endOffset, initialState)
  override fun getState(): Int = baseLexer.getState()
  override fun getTokenType(): IElementType? = baseLexer.getTokenType()?.let { if (it == dataType.outerElementType) dataType else it }
  override fun getTokenStart(): Int = baseLexer.getTokenStart()
  override fun getTokenEnd(): Int = baseLexer.getTokenEnd()
  override fun advance() = baseLexer.advance()
  override fun getCurrentPosition(): LexerPosition = baseLexer.getCurrentPosition()
  override fun restore(position: LexerPosition) = baseLexer.restore(position)
  override fun getBufferSequence(): CharSequence = baseLexer.getBufferSequence()
  override fun getBufferEnd(): Int = baseLexer.getBufferEnd()
}
