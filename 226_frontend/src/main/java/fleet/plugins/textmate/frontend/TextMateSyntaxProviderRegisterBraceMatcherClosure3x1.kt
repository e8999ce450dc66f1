/*
 * Maps a syntax node to the first brace aspect whose symbol equals the node's text, or null when
 * none matches.
 */
package fleet.plugins.textmate.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.BraceNodeAspect

internal class TextMateSyntaxProviderRegisterBraceMatcherClosure3x1(private val braces: List<TMBraceAspect>) : Function1<SyntaxNode?, BraceNodeAspect?> {
  override fun invoke(syntaxNode: SyntaxNode?): BraceNodeAspect? = braces.firstOrNull { it.symbol == syntaxNode?.text.toString() }
}
