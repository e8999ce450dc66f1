package fleet.diff.frontend

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.theme
import fleet.diff.common.ijDiff
import elnovia.memo
import elnovia.state

/**
 * Adds the sample: the example texts side by side in diff editors, their diff computed once, shown as a scrollable list
 * of patch entries.
 */
internal object GalleryDiffViewGalleryExtClosure1x2 : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example(name = "Diff view") {
      val (leftText, rightText) = memo(GalleryDiffViewGalleryExtClosure1x2x1x1)
      val diff = memo { ijDiff(leftText, rightText) }
      val left = editorForDiff(leftText, theme)
      val right = editorForDiff(rightText, theme)
      val verticalScrollState = state(GalleryDiffViewGalleryExtVerticalScrollStateClosure1x2x1x1)
      GalleryDiffViewGalleryExtClosure1x2x1x2(verticalScrollState, left, right, diff)(this)
    }
  }
}
