/*
 * Pairs a lexer offset with a lexer state through LexerPosition.
 */
package fleet.lang.intellij.common

import fleet.com.intellij.lexer.LexerPosition

internal data class LexPos(
  val o: Int,
  val s: Int,
) : LexerPosition {

  override fun getOffset(): Int = o

  override fun getState(): Int = s

}
