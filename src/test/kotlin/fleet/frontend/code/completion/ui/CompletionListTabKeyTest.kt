package fleet.frontend.code.completion.ui

import androidx.compose.foundation.focusable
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
import elnovia.ui.components.list.ListDataKeys
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.frontend.code.completion.AdjustedCompletionItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class CompletionListTabKeyTest {
  @OptIn(InternalComposeUiApi::class)
  // Tab on an open completion list did nothing: Compose's own Tab traversal moved the focus on from the list, so Tab
  // never reached the window's keymap, whose Tab is the list's Replace with Selected Item; and that action requires the
  // list's target item, which the list never put into its action context.
  @Test
  fun `Tab on the completion list goes on to the window's keymap, with the cursor's row as the list's target item`() {
    val focus = FocusRequester()
    val root = FocusNode.Root("root", "test", isFocused = { true })
    var consumed = true
    var target: Any? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> with(context) {
          Column {
            @Suppress("UNCHECKED_CAST")
            val model = listModel(listOf("increment"), defaultListState(),
                                  ListViewOptions(selectFirstItem = true, layoutStrategy = ListViewLayoutStrategy.LazyApproximation)) { _, _ ->
              Box(Modifier.size(200.dp, 20.dp))
            } as ListModel<AdjustedCompletionItem>
            CompletionListViewCompletionListClosure2x1x1x1x1(null, model, focus, true, 20.dp)(context)
            Box(Modifier.size(20.dp).focusable())
          }
        } }
      }
    }
    repeat(3) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait { focus.requestFocus(); scene.render(200_000_000L) }
    SwingUtilities.invokeAndWait {
      consumed = scene.sendKeyEvent(KeyEvent(Key.Tab, KeyEventType.KeyDown))
      scene.render(250_000_000L)
      // the window's key path performs the keymap's triggers in the action context of the focused node
      target = actionContext(root.eventReceivers.first(), includeChildren = false)[ListDataKeys.targetItem]?.item
      scene.close()
    }
    assertFalse(consumed, "Tab did not go on to the window's keymap")
    assertEquals("increment", target)
  }
}
