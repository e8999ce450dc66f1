package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TextInputListArrowsTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Down then Enter in a one-line input over a list runs the row below the first`() {
    // The Run & Debug panel: its query input over the configurations, the first one highlighted.
    val confirmed = mutableListOf<String>()
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Column {
            with(context) {
              textInput(textInputModel(""), Modifier.focusRequester(requester))
              InnerList(listModel(listOf("Echo hello", "Hello python"), itemKey = { it }, renderItem = { _, _ -> Box(Modifier.size(10.dp)) },
                                  listState = defaultListState(cursorKey = "Echo hello"), onConfirm = { items -> confirmed += items; Propagate.STOP }))
            }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.close()
    }
    assertEquals(listOf("Hello python"), confirmed)
  }
}
