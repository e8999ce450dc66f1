/*
 * Registers the Text gallery with its title, the source of Text.kt, and the closure that renders
 * its samples.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun textExamples(): Gallery = gallery(
  "Text",
  ElnoviaExamples.sourceCodeForFile("Text.kt"),
  TextTextExamplesClosure,
)
