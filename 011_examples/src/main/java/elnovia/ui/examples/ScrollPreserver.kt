package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.set
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollAnchorPreserver
import elnovia.ui.withModifier

/**
 * Gallery titled "Scroll Preserver": lines are inserted above the visible ones; inside the scroll
 * anchor preserver the lines in view stay where they are instead of being pushed down.
 */
fun scrollPreserverExamples(): Gallery = gallery("Scroll Preserver", ElnoviaExamples.sourceCodeForFile("ScrollPreserver.kt")) {
  example("Insert Above the Viewport", height = 320.dp) {
    val lines = state { (1..50).map { "Line $it" } }
    val inserted = state { 0 }
    val scrollState = state { ScrollState() }
    Column {
      Button(text = "Insert 5 lines at the top") {
        val start = read(inserted)
        inserted set start + 5
        lines.update { current -> (start + 1..start + 5).map { "Inserted $it" } + current }
      }
      withModifier(Modifier.height(240.dp)) {
        scroll(direction = ScrollDirection.VERTICAL, scrollState = scrollState) {
          scrollAnchorPreserver(scrollState) {
            Column {
              for (line in read(lines)) {
                UiText(line)
              }
            }
          }
        }
      }
    }
  }
}
