/*
 * Builds the TrimmedText gallery from source looked up by file name and a closure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun trimmedTextExamples(): Gallery = gallery(
  "TrimmedText",
  ElnoviaExamples.sourceCodeForFile("TrimmedText.kt"),
  TrimmedTextTrimmedTextExamplesClosure
)
