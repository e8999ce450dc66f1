/*
 * Each invocation returns the CommentNodeType object, typed as a comment aspect.
 */
package fleet.mercury.frontend

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure11 : () -> CommentNodeAspect by { CommentNodeType }
