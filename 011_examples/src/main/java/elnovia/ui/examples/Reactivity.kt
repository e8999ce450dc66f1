package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Reactivity", listing this file's source beside its examples.
 */
fun reactivityExamples(): Gallery =
  gallery("Reactivity", ElnoviaExamples.sourceCodeForFile("Reactivity.kt"), ReactivityReactivityExamplesClosure)
