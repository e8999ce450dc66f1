/*
 * A singleton function object that returns CommentNodeType as the comment node aspect.
 */
package fleet.language.rust

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object RustPluginLoadClosure4x1x1 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect = CommentNodeType
}
