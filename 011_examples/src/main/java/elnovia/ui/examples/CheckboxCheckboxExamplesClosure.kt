/*
 * Registers three checkbox examples with a gallery; the third builds its own selection map in
 * state and hands it, with the labels and padding, to a column's content.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.state

internal object CheckboxCheckboxExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Simple Checkbox", body = CheckboxCheckboxExamplesClosure1x1)
    gallery.example("Disabled Checkbox", body = CheckboxCheckboxExamplesClosure1x2)
    gallery.example("Checkbox Tree", 400.dp) {
      // These labels become map keys below, so a duplicate label would yield only one entry.
      val childLabels = listOf("foo", "baz", "bar", "qux")
      // every child starts unchecked
      val selectionState = state { childLabels.associateWith { false } }
      val checkboxPaddingModifier = Modifier.padding(vertical = 4.dp)
      Column(content = CheckboxCheckboxExamplesClosure1x3x1(selectionState, childLabels, checkboxPaddingModifier))
    }
  }
}
