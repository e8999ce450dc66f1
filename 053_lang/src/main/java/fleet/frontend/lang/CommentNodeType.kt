/*
 * A singleton that marks comment nodes through the CommentNodeAspect interface.
 */
package fleet.frontend.lang

import fleet.ast.CommentNodeAspect

object CommentNodeType : CommentNodeAspect
