package elnovia.ui.examples

import kotlin.math.max

/** How the end line of the column example merges when several children give it: the rightmost wins. */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnEndClosure1x1 : (Int, Int) -> Int {
  override fun invoke(p1: Int, p2: Int): Int = max(p1, p2)
}
