/*
 * Whitespace-like token type that carries an indent width; the private constructor forces creation
 * through token(), which reuses shared instances for widths 0 to 3 and allocates otherwise.
 */
package fleet.plugins.textmate.frontend

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.commenter.WhitespaceLikeTokenType

internal class IndentToken private constructor(val indent: Int) : IElementType("IndentToken", Language.ANY, false), WhitespaceLikeTokenType {
  companion object {
    // shared instances for the most common indents
    private val ZERO = IndentToken(0)
    private val ONE = IndentToken(1)
    private val TWO = IndentToken(2)
    private val THREE = IndentToken(3)

    /**
     * For example, token(2) twice yields the same object, while token(5) twice yields two separate
     * objects.
     */
    fun token(indent: Int) = when(indent) {
      0    -> IndentToken.ZERO
      1    -> IndentToken.ONE
      2    -> IndentToken.TWO
      3    -> IndentToken.THREE
      else -> IndentToken(indent)
    }
  }

}
