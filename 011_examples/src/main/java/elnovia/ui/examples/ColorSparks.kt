package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Color Sparks", listing this file's source beside its examples.
 */
fun colorSparks(): Gallery =
  gallery("Color Sparks", ElnoviaExamples.sourceCodeForFile("ColorSparks.kt"), ColorSparksColorSparksClosure)
