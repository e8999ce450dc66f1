/*
 * Each invocation returns the shared CommentNodeType object as this comment node aspect.
 */
package fleet.plugins.amper.frontend

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object AmperLangRegisterAmperLangExtensionsClosure4x2 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect {
    return CommentNodeType
  }
}
