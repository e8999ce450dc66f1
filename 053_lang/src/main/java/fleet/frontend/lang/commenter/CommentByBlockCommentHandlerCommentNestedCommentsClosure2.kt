/*
 * Tests whether an index lies before the end of text: for length 5, 4 passes, 5 fails.
 */
package fleet.frontend.lang.commenter

import andel.text.TextFragmentCharSequence

internal class CommentByBlockCommentHandlerCommentNestedCommentsClosure2(private val text: TextFragmentCharSequence) : (Int) -> Boolean {
  override fun invoke(it: Int): Boolean {
    return it < text.length
  }
}
