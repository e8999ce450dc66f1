package elnovia.ui.examples

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.model.Propagate
import elnovia.ui.components.scroll
import elnovia.ui.core.ScrollDirection
import elnovia.ui.withModifier

/**
 * Gallery titled "Nested Scrolling": an outer vertical scroll holding two inner ones. The first
 * inner scroll hands the wheel on to the outer one at its ends (Propagate.CONTINUE); the second
 * keeps it (Propagate.STOP).
 */
fun nestedScrollingExamples(): Gallery = gallery("Nested Scrolling", ElnoviaExamples.sourceCodeForFile("NestedScrolling.kt")) {
  example("Inner Scrolls in an Outer Scroll", height = 360.dp) {
    scroll(direction = ScrollDirection.VERTICAL) {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        for (i in 1..5) UiText("Outer line $i")
        innerScroll("Inner (continues to outer)", Propagate.CONTINUE)
        for (i in 6..10) UiText("Outer line $i")
        innerScroll("Inner (stops)", Propagate.STOP)
        for (i in 11..30) UiText("Outer line $i")
      }
    }
  }
}

/** A bordered 120dp scroll of 30 lines titled [title], passing wheel events on as [propagate] says. */
@androidx.compose.runtime.Composable
private fun elnovia.ElnoviaContext.innerScroll(title: String, propagate: Propagate) {
  withModifier(Modifier.height(120.dp).border(1.dp, Color.Gray).padding(4.dp)) {
    scroll(direction = ScrollDirection.VERTICAL, propagate = propagate) {
      Column {
        for (i in 1..30) UiText("$title: line $i")
      }
    }
  }
}
