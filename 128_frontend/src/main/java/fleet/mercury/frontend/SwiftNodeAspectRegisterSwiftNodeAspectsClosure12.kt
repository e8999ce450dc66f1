/*
 * Each invocation returns CommentNodeType, typed as a comment node aspect.
 */
package fleet.mercury.frontend

import fleet.ast.CommentNodeAspect
import fleet.frontend.lang.CommentNodeType

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure12 : () -> CommentNodeAspect by { CommentNodeType }
