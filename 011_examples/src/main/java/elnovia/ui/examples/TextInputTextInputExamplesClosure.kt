package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ui.withModifier

/**
 * Registers the text input examples: the default inputs, the large style, inputs side by side,
 * a borderless input on its own surface, and multi-line inputs.
 */
internal object TextInputTextInputExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Text Input", content = TextInputExampleScope)
    gallery.example("Large Text Input") {
      Row(content = TextInputExampleLargeRow)
    }
    gallery.example("Fixed Width Rows", content = TextInputTextInputExamplesClosure1x4)
    gallery.example("Custom Surface", content = TextInputTextInputExamplesClosure1x5)
    // Both multi-line inputs get the shared example width, one above the other.
    gallery.example("Multi-line") {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        withModifier(Modifier.width(exampleInputDefaultWidth), TextInputTextInputExamplesClosure1x6x1x1)
        withModifier(Modifier.width(exampleInputDefaultWidth), TextInputTextInputExamplesClosure1x6x1x2)
      }
    }
  }
}
