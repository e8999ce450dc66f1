/*
 * Builds the "Focus Traversal" gallery from its title, whatever sourceCodeForFile returns for
 * FocusTraversal.kt, and a content closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun focusTraversalExamples(): Gallery {
  return gallery("Focus Traversal", ElnoviaExamples.sourceCodeForFile("FocusTraversal.kt"), FocusTraversalFocusTraversalExamplesClosure)
}
