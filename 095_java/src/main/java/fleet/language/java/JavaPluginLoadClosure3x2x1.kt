/*
 * Returns CommentNodeType from fleet.frontend.lang as the CommentNodeAspect type declared in
 * fleet.ast.
 */
package fleet.language.java

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object JavaPluginLoadClosure3x2x1 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect = CommentNodeType
}
