package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun shaderExample(): Gallery =
  gallery("Shaders", ElnoviaExamples.sourceCodeForFile("Shaders.kt"), ShadersShaderExampleClosure)
