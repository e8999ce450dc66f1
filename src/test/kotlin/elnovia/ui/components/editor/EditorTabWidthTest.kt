package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.cachedMetrics
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorTabWidthTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A tab was laid out one column wide whatever the tab size: in "\txyz" x stood in column 1, and a click on column 4,
  // where a tab of size 4 puts x, did not put the caret after x.
  @OptIn(ExperimentalTextApi::class)
  @Test
  fun `a tab reaches the next tab stop and a click after it lands on the character there`() {
    val theme = Theme(emptyMap())
    val space = FontCache().findFont(theme[TextStyleKeys.code].fontSpec, Density(1f), FontRasterizationSettings.PlatformDefault).cachedMetrics.spaceWidth
    val cell = VarCell(simpleEditor("\txyz\n"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(cell.value.editorData(theme = theme), simpleEditorModel(cell))
        }
      }
      scene.render()
      // the right half of x, in column 4 (the tab size of the code style is 4)
      val at = Offset(space * 4.7f, 5f)
      scene.sendPointerEvent(PointerEventType.Press, at, timeMillis = 1000L, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, at, timeMillis = 1010L, button = PointerButton.Primary)
      scene.render()
    }
    assertEquals(4, theme[TextStyleKeys.code].tabSize)
    assertEquals(2L, cell.value.multiCaret.primaryCaret.offset)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
