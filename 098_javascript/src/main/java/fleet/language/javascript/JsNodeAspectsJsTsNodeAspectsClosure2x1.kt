/*
 * Returns CommentNodeType cast to CommentNodeAspect, so invocation throws ClassCastException if
 * that object does not implement the interface.
 */
package fleet.language.javascript

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object JsNodeAspectsJsTsNodeAspectsClosure2x1 : (() -> CommentNodeAspect) {
  override fun invoke(): CommentNodeAspect {
    return CommentNodeType as CommentNodeAspect
  }
}
