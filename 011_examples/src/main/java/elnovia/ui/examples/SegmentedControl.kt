package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Segmented Control", listing this file's source beside its examples.
 */
fun segmentedControlExamples(): Gallery =
  gallery("Segmented Control", ElnoviaExamples.sourceCodeForFile("SegmentedControl.kt"), SegmentedControlSegmentedControlExamplesClosure)
