package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListRowHoveredTest {
  @OptIn(androidx.compose.ui.InternalComposeUiApi::class)
  @Test
  fun `the row under the pointer is told it is hovered`() {
    // A branch row of the header's branch popup shows its ⋮ button (its menu) only while hovered.
    val hovered = mutableMapOf<String, Boolean>()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          val model = listModel(2) { i -> ListItem("row$i", "row$i") { opts -> hovered["row$i"] = opts.isHovered; Box(Modifier.size(200.dp, 20.dp)) } }
          InnerList(model)
        } }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Move, Offset(10f, 30f))
      scene.render()
      scene.close()
    }
    assertEquals(mapOf("row0" to false, "row1" to true), hovered)
  }
}
