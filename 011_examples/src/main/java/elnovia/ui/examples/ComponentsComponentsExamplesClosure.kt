package elnovia.ui.examples

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ui.withModifier

/**
 * Registers the component examples in the order they are shown: a drop-down list, nested popups, a radio group,
 * switches, and a box resized by dragging its bottom and end edges.
 */
internal object ComponentsComponentsExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Drop Down List", content = ComponentsComponentsExamplesClosure1x1)
    gallery.example("Nested Popups", content = ComponentsComponentsExamplesClosure1x2)
    gallery.example("Radio Group", content = ComponentsComponentsExamplesClosure1x3)
    gallery.example("Switch", content = ComponentsComponentsExamplesClosure1x4)
    gallery.example("Resizable", height = 320.dp) {
      // The border shows the edges that can be dragged.
      withModifier(this, Modifier.border(1.dp, Color.Gray), ComponentsComponentsExamplesClosure1x5x1x1)
    }
  }
}
