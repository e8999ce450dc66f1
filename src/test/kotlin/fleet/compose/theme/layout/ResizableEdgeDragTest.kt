package fleet.compose.theme.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.Edge
import fleet.util.enumSetOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ResizableEdgeDragTest {
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun aDragOfTheEndEdgeWidensTheBox() {
    var size: StateCell<ProposedSize>? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            size = state { ProposedSize(100.dp, 40.dp) }
            Resizable(sizeState = size, resizableEdges = enumSetOf(Edge.End)) { Box {} }
          }
        }
      }
      scene.render()
      // the edge's grab area is the last 4 dp of the box; the edge follows the pointer to x = 158
      var t = 0L
      scene.sendPointerEvent(PointerEventType.Press, Offset(98f, 20f), timeMillis = t)
      for (x in 108..158 step 10) scene.sendPointerEvent(PointerEventType.Move, Offset(x.toFloat(), 20f), timeMillis = ++t * 16)
      scene.sendPointerEvent(PointerEventType.Release, Offset(158f, 20f), timeMillis = ++t * 16)
      scene.render()
      scene.close()
    }
    assertEquals(158.dp, size!!.readNonReactive().width)
  }
}
