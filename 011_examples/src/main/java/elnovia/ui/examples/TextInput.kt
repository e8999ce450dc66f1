package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Text Input", listing this file's source beside its examples.
 */
fun textInputExamples(): Gallery =
  gallery("Text Input", ElnoviaExamples.sourceCodeForFile("TextInput.kt"), TextInputTextInputExamplesClosure)
