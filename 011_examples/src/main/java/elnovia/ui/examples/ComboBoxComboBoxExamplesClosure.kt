/*
 * Registers one "Simple ComboBox" gallery example whose content is drawn inside a box fixed at 300
 * dp wide.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery

/**
 * Implements the function type so the object itself can be passed wherever a Gallery callback is
 * expected.
 */
internal object ComboBoxComboBoxExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Simple ComboBox") {
      Box(Modifier.width(300.dp), content = ComboBoxComboBoxExamplesClosure1x1x1)
    }
  }
}
