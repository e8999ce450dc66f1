/*
 * Accepts a syntax node only when its element type equals ARGUMENT_LIST. It rejects all other node
 * types.
 */
package fleet.language.javascript

import fleet.com.intellij.lang.javascript.JSElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode

internal object JSRunCurrentFileFindJSRunTaskNameClosure : (SyntaxNode) -> Boolean {
  override fun invoke(it: SyntaxNode): Boolean = it.type == JSElementTypes.ARGUMENT_LIST
}
