/*
 * Builds the gallery entry for the incremental-scroll list example from a title, the source text
 * looked up for ListIncrementalScroll.kt, and the example closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun listIncrementalScrollExamples(): Gallery {
  return gallery(
    "List View (Incremental Scroll)",
    ElnoviaExamples.sourceCodeForFile("ListIncrementalScroll.kt"),
    ListIncrementalScrollListIncrementalScrollExamplesClosure,
  )
}
