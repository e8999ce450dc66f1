/*
 * Returns CommentNodeType as the comment node aspect on every call.
 */
package fleet.language.go

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

object GoPluginLoadClosure5x15 : () -> CommentNodeAspect by {
  CommentNodeType
}
