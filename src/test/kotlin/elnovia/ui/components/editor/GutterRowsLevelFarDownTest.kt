package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class GutterRowsLevelFarDownTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // The gutter puts its marks of line n (numbers, change marks, breakpoints, fold marks) at n times the editor's line
  // height; the text's rows are whole pixels apart (23 for the 22.15 of 13 × 1.2 dp at 1.42), so at line 3000 the marks
  // stood some 2500 pixels above their line here (below it where the rows round down, as 22.1 to 22 in the program).
  @Test
  fun `the text's line 3000 is where the gutter puts it`() {
    val text = (1..3001).joinToString("\n") { "line $it" }
    var rowTop: Float? = null
    var gutterLineHeight = 0f
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(simpleEditor(text))
      val data = cell.value.editorData(theme = Theme(emptyMap()))
      val scene = ImageComposeScene(300, 200, Density(1.42f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          // the line height that the gutter reads (EditorGutter's font metrics), in pixels
          gutterLineHeight = ElnoviaContext.Root.paragraphMonospacedEditorFontMetrics().effectiveLineHeight.value * 1.42f
          context.Editor(data, simpleEditorModel(cell))
        }
      }
      scene.render()
      rowTop = actionContext(root)[CommonDataKeys.editorViewport]?.offsetToPoint(text.indexOf("line 3001").toLong())?.y?.value?.let { it * 1.42f }
      scene.close()
    }
    val top = rowTop ?: error("no viewport")
    assertTrue(abs(top - 3000 * gutterLineHeight) < 2f, "line 3001's row at $top px, the gutter's at ${3000 * gutterLineHeight} px")
  }
}
