package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.HandlerScope
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListRowConfirmTest {
  @Test
  fun `a button of the cursor row confirms the list it is in`() {
    // The Run button of a Run & Debug row confirms the list from its own place (the row's action context).
    val confirmed = mutableListOf<String>()
    val button = ActionContextCollector()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            val model = listModel(1, defaultListState(cursorKey = "cargo-run"), onConfirm = { items -> confirmed += items; Propagate.STOP }) {
              ListItem("cargo-run", "cargo-run") { _ -> Box(Modifier.size(20.dp).actionContextCollector(button)) }
            }
            InnerList(model)
          }
        }
      }
      scene.render()
      HandlerScope(button, Initiator.MouseEvent).actionContext.performAction(CommonTrigger.Confirm)
      scene.close()
    }
    assertEquals(listOf("cargo-run"), confirmed)
  }
}
