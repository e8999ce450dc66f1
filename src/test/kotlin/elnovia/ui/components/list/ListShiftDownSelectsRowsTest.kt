package elnovia.ui.components.list

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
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
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ListShiftDownSelectsRowsTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  @OptIn(InternalComposeUiApi::class)
  // Paste from History, Down, Shift+Down, Enter: only the third row was pasted, for the list moved its cursor on Shift+Down
  // as on Down, though its options (the first commit's popup's) allow several rows to be selected.
  @Test
  fun `Shift+Down in the paste history popup selects the rows from the cursor's row`() {
    val editor = VarCell(simpleEditor("class Point:\n"))
    val confirmed = mutableListOf<String>()
    val popup = EditorPopup(offset = 0L, key = "paste-history-buffer", ownerData = ActionOwnerData.ActionOwnerName("history"),
                            onCloseRequested = { true }, focusBehavior = PopupFocusPolicy.Modal) {
      // as the first commit's pasteHistoryPopup makes its list
      val model = listModel(listOf("Point", "greet", "third"), itemToModel = { line -> ListItem(line, line, textToMatch = line) { _ -> Box(Modifier.size(40.dp, 10.dp)) } },
                            options = ListViewOptions(multipleSelection = true, closeOnWindowResize = true, speedSearch = SpeedSearchOptions.Default()),
                            enter = { lines -> confirmed += lines; Propagate.STOP })
      listView(model, modifier = Modifier.size(120.dp, 60.dp), blendDensity = true)
    }
    val editorFocus = FocusRequester()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp)) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Editor(editor.value.editorData(theme = Theme(emptyMap())).copy(popups = listOf(popup)), simpleEditorModel(editor),
                           Modifier.focusRequester(editorFocus))
          }
        }
      }
    }
    SwingUtilities.invokeAndWait { editorFocus.requestFocus() }
    frames()
    for (event in listOf(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown), KeyEvent(Key.DirectionDown, KeyEventType.KeyDown, isShiftPressed = true),
                         KeyEvent(Key.Enter, KeyEventType.KeyDown))) {
      SwingUtilities.invokeAndWait { scene.sendKeyEvent(event) }
      frames()
    }
    assertEquals(listOf("greet", "third"), confirmed)
    assertEquals("class Point:\n", editor.value.text.toString())
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
