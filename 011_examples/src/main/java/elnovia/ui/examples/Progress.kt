/*
 * Builds the "Progress" gallery from this file's source text and the closure that renders the
 * examples.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun progressExamples(): Gallery =
    gallery("Progress", ElnoviaExamples.sourceCodeForFile("Progress.kt"), ProgressProgressExamplesClosure)
