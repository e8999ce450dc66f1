/*
 * Factory function that returns CommentNodeType as the CommentNodeAspect on every call.
 */
package fleet.language.kotlin

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object KotlinPluginLoadClosure4x1x1 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect {
    return CommentNodeType
  }
}
