/*
 * Builds the "Compose Images" gallery from this file's source text and its examples closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun composeImageExamples(): Gallery = gallery(
  "Compose Images",
  ElnoviaExamples.sourceCodeForFile("ComposeImage.kt"),
  ComposeImageComposeImageExamplesClosure
)
