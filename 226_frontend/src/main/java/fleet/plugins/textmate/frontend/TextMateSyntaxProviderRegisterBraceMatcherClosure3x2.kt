/*
 * Reports whether a string is the symbol of some brace aspect that is not a right brace.
 */
package fleet.plugins.textmate.frontend

internal class TextMateSyntaxProviderRegisterBraceMatcherClosure3x2(private val braces: List<TMBraceAspect>) : Function1<String, Boolean> {
  override fun invoke(leftBrace: String): Boolean {
    return braces.any { !it.isRight && it.symbol == leftBrace }
  }
}
