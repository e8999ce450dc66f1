package elnovia.ui.examples

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ui.withModifier

/**
 * Registers the tree view examples: an endless tree with its root shown and expanded, the same tree with custom cell
 * colors and no indent guides, rows of two heights, and a tree searched by typing.
 */
internal object TreeTreeViewGalleryClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Tree View", content = TreeTreeViewGalleryClosure1x1)
    gallery.example("Custom Colors", content = TreeTreeViewGalleryClosure1x2)
    gallery.example("Variable Row Heights", content = TreeTreeViewGalleryClosure1x3)
    gallery.example("Speed Search") {
      withModifier(this, Modifier.size(500.dp, 500.dp), TreeTreeViewGalleryClosure1x4x1)
    }
  }
}
