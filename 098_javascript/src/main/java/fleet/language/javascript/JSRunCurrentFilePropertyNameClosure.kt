/*
 * Matches nodes whose element type prints as "STRING_LITERAL". It compares text, not type
 * identity.
 */
package fleet.language.javascript

import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JSRunCurrentFilePropertyNameClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type.toString() == "STRING_LITERAL"
}
