package elnovia.ui.examples

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery

/**
 * Registers the text examples that this package holds, in this order: plain text, the text parameters (a preview set
 * by the controls beside it), mixed right-to-left text, precomposed and combining accents, every rasterization
 * setting, a decoration, and a font family that cannot be found.
 */
internal object TextTextExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Text", content = TextTextExamplesClosure1x1)
    gallery.example("Text Parameters") {
      // The labels of the parameter rows are 160 dp wide, so the controls line up.
      Row(content = TextTextExamplesClosure1x2x1(160.dp))
    }
    gallery.example("Right-to-Left Text", content = TextTextExamplesClosure1x10)
    gallery.example("Accents", content = TextTextExamplesClosure1x11)
    gallery.example("Rasterization", content = TextTextExamplesClosure1x12)
    gallery.example("Decoration", content = TextTextExamplesClosure1x13)
    gallery.example("Unknown Font", content = TextTextExamplesClosure1x14)
  }
}
