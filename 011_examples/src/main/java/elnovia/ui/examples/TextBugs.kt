/*
 * Builds the TextBugs gallery from the source of TextBugs.kt and the closure
 * TextBugsTextBugsExamplesClosure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun textBugsExamples(): Gallery =
    gallery("TextBugs", ElnoviaExamples.sourceCodeForFile("TextBugs.kt"), TextBugsTextBugsExamplesClosure)
