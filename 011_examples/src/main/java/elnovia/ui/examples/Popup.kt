package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/**
 * Gallery titled "Popup", listing this file's source beside its examples.
 */
fun popupExamples(): Gallery =
  gallery("Popup", ElnoviaExamples.sourceCodeForFile("Popup.kt"), PopupPopupExamplesClosure)
