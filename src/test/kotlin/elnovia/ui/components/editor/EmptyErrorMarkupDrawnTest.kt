package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.IntervalsQuery
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.editorScheme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.frontend.code.daemon.toInterval
import fleet.protocol.code.daemon.DaemonApi
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EmptyErrorMarkupDrawnTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  // A parser's error where a token is missing ("value expected" before the } of {"b": }) has an empty range: the badge
  // counted it, the text showed nothing.
  @Test
  fun `an error of an empty range is drawn in the text`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("{\"b\": }")
    // the error as the frontend markup makes it: a daemon markup of error severity in the scheme's error style
    val error = DaemonApi.Highlight.Markup(0L, 5, 5, DaemonApi.Severity.ERROR, editorScheme.error.key.name, "value expected", "value expected", null)
      .toInterval()
    fun pixels(withError: Boolean): IntArray {
      var image: org.jetbrains.skia.Image? = null
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(300, 60)
        val data = state.editorData(theme = theme).copy(uiHighlights = IntervalsQuery(if (withError) listOf(error) else emptyList()))
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context ->
            context.Editor(data, simpleEditorModel(VarCell(state)))
          }
        }
        image = scene.render()
        scene.close()
      }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image!!)
      return IntArray(bitmap.width * bitmap.height) { bitmap.getColor(it % bitmap.width, it / bitmap.width) }
    }
    assertTrue(!pixels(false).contentEquals(pixels(true)), "the empty error was drawn nowhere")
  }
}
