/*
 * Builds the "Compose Text" gallery from the source text of ComposeText.kt and
 * ComposeTextComposeTextExamplesClosure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun composeTextExamples(): Gallery = gallery(
  "Compose Text",
  ElnoviaExamples.sourceCodeForFile("ComposeText.kt"),
  ComposeTextComposeTextExamplesClosure
)
