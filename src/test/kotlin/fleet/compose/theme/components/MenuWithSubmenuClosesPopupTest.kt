package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class MenuWithSubmenuClosesPopupTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  @Test
  fun choosingARowOfAMenuInAPopupRunsItAndClosesThePopup() {
    val shown = Var(true)
    val chosen = ArrayList<String>()
    val rows = listOf("create", "checkout")
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // the anchor is 20 px high: the popup's rows start at y = 20, each 20 px high
          context.withCloseablePopup(shown, {
            MenuWithSubmenu<String>(rows.size, submenuHeader = { _, item -> chosen += item }) { i, _ ->
              ListItem(i, rows[i]) { _ -> Box(Modifier.size(100.dp, 20.dp)) }
            }
          }) { Box(Modifier.size(50.dp, 20.dp)) }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Move, Offset(10f, 50f), timeMillis = 1000)
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 50f), timeMillis = 1100, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 50f), timeMillis = 1150, button = PointerButton.Primary)
      scene.render()
      scene.close()
    }
    assertEquals(listOf("checkout"), chosen)
    assertEquals(false, shown.value)
  }
}
