package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.TextStyleKeys
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorLineHeightTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // The gutter puts line n at n times the metrics' line height: the text's lines sat closer (the font's own height).
  @Test
  fun `the text's lines are as far apart as the editor's line height`() {
    var thirdLineTop: Float? = null
    var lineHeight = 0f
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(simpleEditor("one\ntwo\nthree\nfour"))
      val data = cell.value.editorData(theme = Theme(emptyMap()))
      lineHeight = paragraphMonospacedFontMetrics(data.theme[TextStyleKeys.code]).effectiveLineHeight.value
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      thirdLineTop = actionContext(root)[CommonDataKeys.editorViewport]?.offsetToPoint(8)?.y?.value
      scene.close()
    }
    val top = thirdLineTop ?: error("no viewport")
    assertTrue(abs(top - 2 * lineHeight) < 1f, "third line at $top, line height $lineHeight")
  }
}
