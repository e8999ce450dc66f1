// Stands in for the lexeme list of the maker's parsing library.
package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

/** Lexemes held in arrays: their starts and types, over a text of [textLength] chars. */
class LexemeList(private val starts: IntArray, private val types: Array<IElementType>, private val length: Int) : ITokenSequence {
  override fun getLexemeCount(): Int = types.size
  override fun getTextLength(): Int = length
  override fun lexStart(index: Int): Int = if (index >= types.size) length else starts[index]
  override fun lexType(index: Int): IElementType = types[index]

  override fun lexemeIndexByChar(index: Int): Int {
    if (index < 0 || index >= length) return -1
    var lo = 0
    var hi = types.size - 1
    while (lo < hi) {
      val mid = (lo + hi + 1) / 2
      if (starts[mid] <= index) lo = mid else hi = mid - 1
    }
    return lo
  }

  override fun fork(): ITokenSequence = this
}

/** Runs this lexer over [text]; gaps the lexer leaves become [gapType] lexemes. */
fun Lexer.tokenize(text: CharSequence, gapType: IElementType, cancellation: () -> Unit = {}): ITokenSequence {
  val starts = ArrayList<Int>()
  val types = ArrayList<IElementType>()
  var covered = 0
  start(text, 0, text.length, 0)
  while (true) {
    val type = getTokenType() ?: break
    cancellation()
    val tokenStart = getTokenStart()
    val tokenEnd = getTokenEnd()
    if (tokenStart > covered) { starts.add(covered); types.add(gapType) }
    if (tokenEnd > tokenStart) { starts.add(tokenStart); types.add(type) }
    covered = maxOf(covered, tokenEnd)
    advance()
  }
  if (covered < text.length) { starts.add(covered); types.add(gapType) }
  return LexemeList(starts.toIntArray(), types.toTypedArray(), text.length)
}
