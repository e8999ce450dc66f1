package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.UniqueDataKey
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import elnovia.ui.events.HandlerScope
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListRowClickSelectContextTest {
  private val window = UniqueDataKey<String>("test-window")

  @OptIn(androidx.compose.ui.InternalComposeUiApi::class)
  @Test
  fun `a click on a row selects it in the action context of the list's place`() {
    // A commit row opens its tab in the window that the select handler finds in its context.
    var seen: String? = "none"
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.withModifier(Modifier.focusData { put(window, "main window") }) { inner -> with(inner) {
            val select: HandlerScope.(List<String>) -> Unit = { seen = actionContext[window] }
            val model = listModel(1, onSelect = select) { ListItem("commit", "commit") { _ -> Box(Modifier.size(200.dp, 20.dp)) } }
            InnerList(model)
          } }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f))
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f))
      scene.render()
      scene.close()
    }
    assertEquals("main window", seen)
  }
}
