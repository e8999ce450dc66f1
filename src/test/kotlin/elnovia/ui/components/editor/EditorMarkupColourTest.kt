package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.editor.MarkupData
import elnovia.model.editorScheme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class EditorMarkupColourTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  // A markdown code fence's language colours its text through document markup, which the editor drew in one colour.
  @Test
  fun `an editor draws its text in the colours of its markup`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val keyword = theme.textAttrs(editorScheme.keyword).foregroundColor!!.toArgb()
    val state = simpleEditor("fun main() = while (true) {}")
    fun drawsKeywordColour(markup: List<Interval<Long, MarkupData>>): Boolean {
      var image: org.jetbrains.skia.Image? = null
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(400, 60)
        val data = state.editorData(theme = theme).copy(uiHighlights = IntervalsQuery(markup))
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context ->
            context.Editor(data, simpleEditorModel(VarCell(state)))
          }
        }
        image = scene.render()
        scene.close()
      }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image!!)
      fun near(c: Int) = (0..2).all { abs((c shr (it * 8) and 255) - (keyword shr (it * 8) and 255)) < 24 }
      return (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> near(bitmap.getColor(x, y)) } }
    }
    assertFalse(drawsKeywordColour(emptyList()), "text without markup was drawn in the keyword colour")
    assertTrue(drawsKeywordColour(listOf(Interval(1L, 0L, 28L, false, false, editorScheme.keyword))), "the markup's colour was not drawn")
  }
}
