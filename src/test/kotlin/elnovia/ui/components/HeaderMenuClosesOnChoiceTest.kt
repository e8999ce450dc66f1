package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class HeaderMenuClosesOnChoiceTest {
  private class Cell(var value: Boolean) : StateCell<Boolean> {
    override fun ReadScope.read(): Boolean = value
    override fun update(f: (Boolean) -> Boolean) { value = f(value) }
  }

  // A remote window's SSH menu (a header popup button's Menu) stayed open after Configure… or Disconnect… was chosen.
  @Test
  fun `choosing an entry of a popup button's menu closes the popup`() {
    val shown = Cell(true)
    var chosen = 0
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.popupButton({ Menu(listOf(MenuItem.Action(name = "Disconnect…", action = { chosen++ }))) }, isShown = shown) { _, _ ->
            Box(Modifier.size(40.dp, 20.dp))
          }
        }
      }
    }
    frames()
    SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 34f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 34f), button = PointerButton.Primary)
    }
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(1, chosen)
    assertFalse(shown.value, "the popup is closed once its entry is chosen")
  }
}
