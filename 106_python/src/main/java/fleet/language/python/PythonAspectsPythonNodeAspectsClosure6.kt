/*
 * Supplies CommentNodeType as the comment aspect and returns it unchanged on every invocation.
 */
package fleet.language.python

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object PythonAspectsPythonNodeAspectsClosure6 : () -> CommentNodeAspect {
    override fun invoke(): CommentNodeAspect = CommentNodeType
}
