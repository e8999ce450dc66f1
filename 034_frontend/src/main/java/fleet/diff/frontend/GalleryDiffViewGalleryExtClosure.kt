package fleet.diff.frontend

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery

/** The gallery of the diff view, filled with its one sample by [GalleryDiffViewGalleryExtClosure1x2]. */
internal object GalleryDiffViewGalleryExtClosure : () -> Gallery {
  override fun invoke(): Gallery =
    gallery(name = "Diff", sourceCode = GalleryDiffViewGalleryExtClosure1x1, content = GalleryDiffViewGalleryExtClosure1x2)
}
