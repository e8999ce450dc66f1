/*
 * Accepts a syntax node only when its element type equals LITERAL_EXPRESSION. It rejects nodes of
 * every other type.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JSRunCurrentFileFindJSRunTaskNameClosure2 : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == JSElementTypes.LITERAL_EXPRESSION
}
