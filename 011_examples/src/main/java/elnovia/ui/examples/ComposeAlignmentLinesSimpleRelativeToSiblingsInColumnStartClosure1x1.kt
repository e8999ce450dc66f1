package elnovia.ui.examples

import kotlin.math.min

/** How the start line of the column example merges when several children give it: the leftmost wins. */
internal object ComposeAlignmentLinesSimpleRelativeToSiblingsInColumnStartClosure1x1 : (Int, Int) -> Int {
  override fun invoke(p1: Int, p2: Int): Int = min(p1, p2)
}
