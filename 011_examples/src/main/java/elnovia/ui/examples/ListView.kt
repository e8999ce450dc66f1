/*
 * Builds the "List View" gallery from ListView.kt's source text and
 * ListViewListViewGalleryClosure.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

fun listViewGallery(): Gallery {
  return gallery(
    "List View",
    ElnoviaExamples.sourceCodeForFile("ListView.kt"),
    ListViewListViewGalleryClosure
  )
}
