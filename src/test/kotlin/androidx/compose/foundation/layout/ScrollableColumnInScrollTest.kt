package androidx.compose.foundation.layout

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.scroll
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ScrollableColumnInScrollTest {
  @Test
  fun `a scrollable column inside a vertical scroll lays out its children at their height`() {
    var columnHeight = -1
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        // As the detail pane of the health check tab shows a host: its scrollable column inside a vertical scroll.
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.scroll(direction = ScrollDirection.VERTICAL) {
            Column(Modifier.fillMaxWidth().onSizeChanged { columnHeight = it.height }, scrollable = true) {
              Spacer(Modifier.height(300.dp))
            }
          }
        }
      }
      scene.render()
      scene.close()
    }
    assertEquals(300, columnHeight)
  }
}
