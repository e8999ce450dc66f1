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
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class HeaderMenuActionContextTest {
  // The header's workspace menu › Rename Workspace… performs the window's action by its id, in the context its popup gives it.
  @Test
  fun `a popup button's menu entry performs an action of the place the button is at`() {
    var performed = false
    val rename = buildAction(ActionId("test/rename"), "Rename") { callback { performed = true } }
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.contextActions(rename)) {
            context.popupButton({ Menu(listOf(MenuItem.Action(name = "Rename", action = { performAction(it, ActionId("test/rename")) }))) }) { _, _ ->
              Box(Modifier.size(40.dp, 20.dp))
            }
          }
        }
      }
    }
    frames()
    for (y in listOf(10f, 34f)) {
      SwingUtilities.invokeAndWait {
        scene.sendPointerEvent(PointerEventType.Press, Offset(20f, y), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(20f, y), button = PointerButton.Primary)
      }
      frames()
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(performed, "the entry's action was not performed")
  }
}
