/*
 * Accepts a syntax node only when its element type equals REFERENCE_EXPRESSION. It rejects nodes
 * of every other type.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JSRunCurrentFileFindJSRunTaskFixtureClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == JSElementTypes.REFERENCE_EXPRESSION
}
