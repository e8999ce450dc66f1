package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "List Lazy Approximation", listing this file's source beside its examples.
 */
fun listLazyApproximationExamples(): Gallery =
  gallery("List Lazy Approximation", ElnoviaExamples.sourceCodeForFile("ListLazyApproximation.kt"), ListLazyApproximationListLazyApproximationExamplesClosure)
