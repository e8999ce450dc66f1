package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Compose Pointer Input Modifiers", listing this file's source beside its examples.
 */
fun composePointerInputModifiersExamples(): Gallery =
  gallery("Compose Pointer Input Modifiers", ElnoviaExamples.sourceCodeForFile("ComposePointerInputModifiers.kt"), ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure)
