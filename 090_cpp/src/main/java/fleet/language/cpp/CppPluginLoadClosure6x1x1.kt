/*
 * A Function0 singleton whose invoke always returns CommentNodeType as a CommentNodeAspect.
 */
package fleet.language.cpp

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object CppPluginLoadClosure6x1x1 : Function0<CommentNodeAspect> {
  override fun invoke(): CommentNodeAspect = CommentNodeType
}
