package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.state
import elnovia.ui.components.PopupPlace

/**
 * Registers the popup examples: a column of popups, the default placement, and a popup whose
 * placement and direction are picked in the dropdowns above it.
 */
internal object PopupPopupExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Popups", content = PopupPopupExamplesClosure1x1)
    gallery.example("Default Placement", content = PopupPopupExamplesClosure1x2)
    // Bottom placement with the direction that placement starts with.
    gallery.example("Placement and Direction", height = 240.dp) example@{
      val position = state { PopupPlace.Bottom }
      val direction = state(PopupPopupExamplesDirectionClosure1x3x1x1)
      Column {
        Row(verticalAlignment = Alignment.CenterVertically, content = PopupPopupExamplesClosure1x3x1x1(position, direction))
        Spacer(Modifier.height(16.dp))
        PopupPopupExamplesClosure1x3x1x2(position, direction)(this@example)
      }
    }
  }
}
