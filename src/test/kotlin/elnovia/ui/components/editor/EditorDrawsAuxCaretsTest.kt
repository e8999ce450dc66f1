package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorDrawsAuxCaretsTest {
  // A terminal's cursor is an aux caret of its editor (its main caret is the selection's, not drawn): it was never drawn.
  @Test
  fun `an editor draws its aux carets in the colour of their style`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("ab\ncd")
    val cursor = SimpleMultiCaretState(CaretPosition(4L))
    val data = state.editorData(theme = theme).copy(auxCarets = listOf(cursor), caretsHighlighter = { caret, active ->
      CaretStyle(if (caret === cursor) Color.Red else Color.Transparent, active, CaretRenderers.Vertical.caretRenderer)
    })
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 150)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
    }
    lateinit var image: org.jetbrains.skia.Image
    SwingUtilities.invokeAndWait { scene.render(); image = scene.render() }
    val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
    val red = Color.Red.toArgb()
    assertTrue((0 until bitmap.height).any { y -> (0 until bitmap.width).any { x -> bitmap.getColor(x, y) == red } }, "the aux caret was not drawn")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
