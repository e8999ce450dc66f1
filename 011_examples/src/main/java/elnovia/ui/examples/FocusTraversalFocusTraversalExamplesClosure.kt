package elnovia.ui.examples

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.gallery.Gallery

/**
 * Registers the focus traversal examples: a button that sends focus into a group of inputs (two ways of writing it),
 * nested traversal scopes on one requester, a row that takes no focus between inputs, and a row of buttons that Tab
 * goes through.
 */
internal object FocusTraversalFocusTraversalExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Focus Requester", content = FocusTraversalFocusTraversalExamplesClosure1x1)
    gallery.example("Focus Requester on a Traversal Scope", content = FocusTraversalFocusTraversalExamplesClosure1x2)
    gallery.example("Nested Traversal Scopes", content = FocusTraversalFocusTraversalExamplesClosure1x3)
    gallery.example("Non-Focusable Row", content = FocusTraversalFocusTraversalExamplesClosure1x4)
    gallery.example("Buttons") {
      Row {
        Button(text = "1", onClick = FocusTraversalFocusTraversalExamplesClosure1x5x1x1x1)
        Spacer(Modifier.width(8.dp))
        Button(text = "2", onClick = FocusTraversalFocusTraversalExamplesClosure1x5x1x1x2)
        Spacer(Modifier.width(8.dp))
        Button(text = "3", onClick = FocusTraversalFocusTraversalExamplesClosure1x5x1x1x3)
      }
    }
  }
}
