/*
 * Maps any Int to the smaller of two values read from shared references, ignoring its argument.
 */
package fleet.frontend.lang.commenter

import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

internal class CommentByBlockCommentHandlerCommentNestedCommentsClosure(private val nearestPrefix: AtomicReference<Int?>, private val nearestSuffix: AtomicReference<Int?>) : (Int) -> Int {
  override fun invoke(it: Int): Int {
    // Throws if either reference still holds null.
    return min(nearestPrefix.get()!!, nearestSuffix.get()!!)
  }
}
