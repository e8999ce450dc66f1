package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Theme
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import kotlinx.coroutines.CoroutineExceptionHandler
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class EditorPopupPastLaidOutTextTest {
  // Reformat Code chosen from the context menu of x.json: the text grew from 40 to 52 characters and the menu's anchor
  // followed it to 52, and the popup was placed by the layout of the text before the change (offset(52) is out of
  // bounds [0, 40]): the window closed.
  @Test
  fun `a popup whose offset is past the text laid out so far is placed without a failure`() {
    val before = "{\"a\":1,\n\"b\":[1,2],\n      \"c\":{\"d\":\"e\"}}\n"
    val after = "{\n    \"a\": 1,\n    \"b\": [1, 2],\n    \"c\": {\"d\": \"e\"}\n}\n"
    val shown = mutableStateOf(simpleEditor(before) to 19L)
    var failure: Throwable? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 200, coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
      scene.setContent {
        val (editor, offset) = shown.value
        val menu = EditorPopup(offset = offset, key = "editor-context-menu", ownerData = ActionOwnerData.ActionOwnerName("menu"),
                               onCloseRequested = { true }, focusBehavior = PopupFocusPolicy.Modal) { Box(Modifier.size(40.dp, 10.dp)) }
        val cell = object : StateCell<SimpleEditorState> {
          override fun ReadScope.read() = editor
          override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
        }
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(menu)), simpleEditorModel(cell))
        }
      }
      scene.render()
      shown.value = simpleEditor(after) to after.length.toLong()
      scene.render(50_000_000L)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertNull(failure)
  }
}
