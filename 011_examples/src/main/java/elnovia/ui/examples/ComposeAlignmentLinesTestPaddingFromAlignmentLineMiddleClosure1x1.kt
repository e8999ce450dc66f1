package elnovia.ui.examples

import kotlin.math.min

/** How the middle line of the padding example merges when several children give it: the topmost wins. */
internal object ComposeAlignmentLinesTestPaddingFromAlignmentLineMiddleClosure1x1 : (Int, Int) -> Int {
  override fun invoke(p1: Int, p2: Int): Int = min(p1, p2)
}
