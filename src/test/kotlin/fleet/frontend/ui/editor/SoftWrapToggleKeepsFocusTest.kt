package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollState
import elnovia.ui.core.withFocusNode
import java.util.concurrent.atomic.AtomicReference
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SoftWrapToggleKeepsFocusTest {
  private class VarCell<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // Toggle Soft Wraps in Current Editor from the Actions popup: the editor's text left its horizontal scroll and was
  // made anew, and the editor lost the focus (no caret, the keys went nowhere, the editor's actions were gone).
  @Test
  fun `the focused editor keeps the focus as its soft wraps go on and off`() {
    val cell = VarCell<SimpleEditorState>(simpleEditor(Text.fromString("short\n" + "word ".repeat(30))))
    val scroll = VarCell(horizontalScrollStateInitial())
    val data = cell.value.editorData(cell, theme = Theme(emptyMap())).let { it.copy(meta = it.meta.assoc(EditorHorizontalScrollState, scroll)) }
    val state = mutableStateOf(data)
    val focusRequester = FocusRequester()
    val focus = mutableStateOf<FocusState?>(null)
    val db = Database()
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { Thread.sleep(50); SwingUtilities.invokeAndWait { db.read { scene.render() } } }
    SwingUtilities.invokeAndWait {
      db.read {
        scene = ImageComposeScene(300, 300)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            ScrollableEditorViewEditorWithGutterViewClosure4(null, state, GutterSide.Left, InterlineHostKey(1), simpleEditorModel(cell), focusRequester,
                                                             EditorID(0L), null, AtomicReference(null), focus)(context)
          }
        }
        scene.render()
      }
    }
    SwingUtilities.invokeAndWait { focusRequester.requestFocus() }
    frames()
    val focused = mutableListOf(focus.value?.hasFocus)
    for (wraps in listOf(true, false)) {
      SwingUtilities.invokeAndWait { state.value = data.copy(softWrapEnabled = wraps) }
      frames()
      focused += focus.value?.hasFocus
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf<Boolean?>(true, true, true), focused)
  }
}
