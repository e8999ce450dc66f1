package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.focus.FocusRequester
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.EditorID
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import java.util.concurrent.atomic.AtomicReference
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class SoftWrapLinesLayoutTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // With soft wraps on, the text of a file's editor wraps at its width: its lines layout, whose lines the gutter numbers,
  // wraps there too (it kept one line for the long line, so the gutter numbered the text's rows one by one).
  @Test
  fun `an editor with soft wraps wraps its lines layout at the width of its text`() {
    val cell = VarCell(simpleEditor(Text.fromString("short\n" + "word ".repeat(30) + "\nlast"), softWrap = true))
    val state = mutableStateOf(cell.value.editorData(cell, theme = Theme(emptyMap())))
    val db = Database()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      db.read {
        scene = ImageComposeScene(300, 300)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            ScrollableEditorViewEditorWithGutterViewClosure4(null, state, GutterSide.Left, InterlineHostKey(1), simpleEditorModel(cell), FocusRequester(),
                                                             EditorID(0L), null, AtomicReference(null), mutableStateOf(null))(context)
          }
        }
        scene.render()
      }
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { db.read { scene.render() } } }
    SwingUtilities.invokeAndWait { scene.close() }
    // three lines of text, the long one wrapped into more rows
    val rows = cell.value.editorLayout.linesCache.linesCount()
    assertTrue(rows > 3, "rows: $rows")
  }
}
