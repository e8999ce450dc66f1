package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import elnovia.ElnoviaContext
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class ContextMenuActionContextTest {
  // The Changed files row's "Revert" entry performs the revert action by its id in the context its menu gives it.
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun `a context menu entry performs an action of the place the menu was opened at`() {
    var performed = false
    val revert = buildAction(ActionId("test/revert"), "Revert") { callback { performed = true } }
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.contextActions(revert)) {
            context.withMenu({ _, _ -> listOf(MenuItem.Action(text = "Revert", action = { performAction(it, ActionId("test/revert")) })) }) {
              Box(Modifier.size(200.dp, 20.dp))
            }
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f), buttons = PointerButtons(isSecondaryPressed = true), button = PointerButton.Secondary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f), button = PointerButton.Secondary)
      scene.render()
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(25f, 22f), buttons = PointerButtons(isPrimaryPressed = true), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(25f, 22f), button = PointerButton.Primary)
      scene.render()
      scene.close()
    }
    assertTrue(performed, "the entry's action was not performed")
  }
}
