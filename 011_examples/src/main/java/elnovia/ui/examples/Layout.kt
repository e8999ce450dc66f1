/*
 * Builds the Layout gallery from the "Layout" title,
 * ElnoviaExamples.sourceCodeForFile("Layout.kt") and LayoutLayoutExamplesClosure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun layoutExamples(): Gallery = gallery(
  "Layout",
  ElnoviaExamples.sourceCodeForFile("Layout.kt"),
  LayoutLayoutExamplesClosure
)
