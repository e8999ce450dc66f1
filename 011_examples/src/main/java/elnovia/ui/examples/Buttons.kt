package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Buttons": every kind of button in its sizes and states, listing this file's
 * source beside its examples.
 */
fun buttonExamples(): Gallery =
    gallery("Buttons", ElnoviaExamples.sourceCodeForFile("Buttons.kt"), ButtonsButtonExamplesClosure)
