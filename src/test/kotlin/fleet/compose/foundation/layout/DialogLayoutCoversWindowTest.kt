package fleet.compose.foundation.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.LocalWindow
import elnovia.windowManagement.impl.FakeWindow
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class DialogLayoutCoversWindowTest {
  // Go to Line (and every dialog) opened at the window's top left, over the file tree: the dialog did not cover the
  // window, so its content, placed at the top centre of the dialog, stood at the dialog's own top left.
  @Test
  fun `a dialog's content placed at the top centre stands at the top centre of the window`() {
    var x = -1f
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(800, 400, Density(1f))
      scene.setContent {
        // the window's dialog layer: a box of the window's size
        CompositionLocalProvider(LocalWindow provides FakeWindow(1L)) {
          Box(Modifier.size(800.dp, 400.dp)) {
            Box(Modifier.matchParentSize()) {
              ElnoviaContext.Root.DialogLayout(Modifier, ElnoviaDialogProperties(false, DialogFocusPolicy.NON_FOCUSABLE), {}) {
                Box(Modifier.wrapContentSize(Alignment.TopCenter).size(200.dp, 50.dp).onGloballyPositioned { x = it.positionInRoot().x })
              }
            }
          }
        }
      }
      scene.render()
    }
    assertEquals(300f, x)
  }
}
