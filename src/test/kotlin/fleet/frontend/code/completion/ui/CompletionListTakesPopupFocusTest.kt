package fleet.frontend.code.completion.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.focusLayerRoot
import elnovia.ui.core.withFocusNode
import elnovia.ui.text.Link
import fleet.compose.foundation.autoFocus
import fleet.frontend.code.completion.AdjustedCompletionItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class CompletionListTakesPopupFocusTest {
  @OptIn(InternalComposeUiApi::class)
  // In Preview, Enter on an open completion list did nothing: the popup's own focus request entered its footer's Enable
  // Smart Mode link rather than the list, and the link took Enter.
  @Test
  fun `Enter on a completion list whose popup has a footer link confirms the list's first row`() {
    val confirmed = mutableListOf<String>()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          // the editor popup's root (EditorViewCollectPopupLayoutBuilderClosure1x1), the list, then the footer
          Column(Modifier.autoFocus().focusLayerRoot(false, "completion")) {
            @Suppress("UNCHECKED_CAST")
            val model = listModel(listOf("make_circle"), defaultListState(), ListViewOptions(selectFirstItem = true),
                                  onConfirm = { rows -> confirmed += rows; Propagate.STOP }) { _, _ ->
              Box(Modifier.size(200.dp, 20.dp))
            } as ListModel<AdjustedCompletionItem>
            CompletionListViewCompletionListClosure2x1x1x1x1(null, model, FocusRequester(), true, 20.dp)(context)
            Link("Enable Smart Mode", onClick = { confirmed += "link" })
          }
        } }
      }
    }
    repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyUp))
      scene.render(300_000_000L)
    }
    assertEquals(listOf("make_circle"), confirmed)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
