package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorWrapsLinesCacheTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // The text of an editor that wraps its lines wraps at the view's width, its lines cache did not (nothing called the
  // editor's resizer): a run's output with a first line longer than the view lost its process header (the rows counted
  // were fewer than those drawn, and the header's scrolled out of the view).
  @Test
  fun `an editor that wraps its lines has its lines cache wrapped at the view's width`() {
    val cell = VarCell(simpleEditor(Text.fromString("x".repeat(200)), softWrapEnabled = true, softWrapBuilder = LinesCache.FixedWidthSoftWrapBuilder()))
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(cell.value.editorData(cell, theme = Theme(emptyMap())), simpleEditorModel(cell)) }
      }
      repeat(3) { scene.render() }
      scene.close()
    }
    assertEquals(true, cell.value.editorLayout.linesCache.linesCount() > 1, "lines: ${cell.value.editorLayout.linesCache.linesCount()}")
  }
}
