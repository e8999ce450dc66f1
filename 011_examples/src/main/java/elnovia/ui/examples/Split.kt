/*
 * Registers a gallery titled Split that pairs this file's source text with
 * SplitSplitExamplesClosure as its body.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun splitExamples(): Gallery = gallery(
    title = "Split",
    sourceCode = ElnoviaExamples.sourceCodeForFile("Split.kt"),
    body = SplitSplitExamplesClosure
)
