package fleet.compose.foundation

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class PlaceholderFocusTargetTest {
  /** Shows the view in the placeholder's place after the placeholder took the focus (and, when [clickElsewhere], lost it to an editor); which of them has the focus then. */
  private fun focusedAfterViewShown(clickElsewhere: Boolean): String {
    var viewShown by mutableStateOf(false)
    var focused = "none"
    val retainingFocusRequester = FocusRequester()
    val panelRequester = FocusRequester()
    val editorRequester = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { scene.render() }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200)
      scene.setContent {
        Column {
          Box(Modifier.size(10.dp).focusRequester(editorRequester).onFocusChanged { if (it.isFocused) focused = "editor" }.focusable())
          // As a terminal tab renders: its view inside the retaining requester once its run node exists, before that the
          // placeholder that forwards to this requester.
          Box(Modifier.focusRequester(panelRequester).focusGroup()) {
            if (viewShown) Box(Modifier.focusRequester(retainingFocusRequester)) {
              Box(Modifier.size(10.dp).onFocusChanged { if (it.isFocused) focused = "view" }.focusable())
            }
            else Box(Modifier.size(10.dp).placeholderFocusTarget { retainingFocusRequester })
          }
        }
      }
      scene.render()
      panelRequester.requestFocus()
    }
    frame()
    if (clickElsewhere) SwingUtilities.invokeAndWait { editorRequester.requestFocus() }
    frame()
    SwingUtilities.invokeAndWait { viewShown = true }
    repeat(3) { frame() }
    SwingUtilities.invokeAndWait { scene.close() }
    return focused
  }

  // A new terminal tab shows a placeholder until its run node exists: the focus that the tab's panel asked for came to the
  // placeholder before the terminal view was there to take it, and went with the placeholder, so typed keys reached nothing.
  @Test
  fun `the focus that a placeholder holds goes to the view shown in its place, and only that`() {
    assertEquals("view", focusedAfterViewShown(clickElsewhere = false))
    assertEquals("editor", focusedAfterViewShown(clickElsewhere = true))
  }
}
