/*
 * Returns CommentNodeType as the comment node aspect every time it is invoked.
 */
package fleet.plugins.amper.frontend

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object AmperLangRegisterAmperLangExtensionsClosure4x1 : () -> CommentNodeAspect {
  override fun invoke(): CommentNodeAspect {
    return CommentNodeType
  }
}
