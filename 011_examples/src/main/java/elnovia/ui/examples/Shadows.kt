/*
 * Builds the "Shadows" gallery with one example. The example wraps an empty 320 by 160 dp spacer
 * in a column that carries the large shadow, so the shadow is drawn around a blank rectangle of
 * known size.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.compose.theme.ui.largeShadow

fun shadowExamples(): Gallery =
  gallery(title = "Shadows",
          sourceCode = ElnoviaExamples.sourceCodeForFile("Shadows.kt")) {
    example("Outer Shadow") {
      Column(modifier = Modifier.largeShadow()) {
        Spacer(modifier = Modifier.size(width = 320.dp, height = 160.dp))
      }
    }
  }
