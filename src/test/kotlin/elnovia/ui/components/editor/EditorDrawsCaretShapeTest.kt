package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.setCarets
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorDrawsCaretShapeTest {
  // Vim's Normal mode gives the caret style the block renderer (the first commit's VimPlugin caretStyleTransformer); the
  // editor drew every caret as a 2 px bar.
  @Test
  fun `an editor draws its caret with the renderer of its style`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val caretColour = theme[ThemeKeys.editorCaretBackground].toArgb()
    val state = mutableStateOf(simpleEditor("ab\ncd"))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state.value
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 150)
      scene.setContent {
        val data = state.value.editorData(theme = theme).copy(caretsHighlighter = { _, active ->
          CaretStyle(theme[ThemeKeys.editorCaretBackground], active, CaretRenderers.Block.caretRenderer)
        })
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
    }
    SwingUtilities.invokeAndWait { // a click gives the editor the focus, whose caret is drawn; then the caret goes onto "b"
      scene.render()
      for (type in listOf(PointerEventType.Press, PointerEventType.Release)) scene.sendPointerEvent(type, Offset(1f, 5f), button = PointerButton.Primary)
    }
    SwingUtilities.invokeAndWait { state.value = state.value.mutate { setCarets(listOf(CaretPosition(1L))) } }
    lateinit var image: org.jetbrains.skia.Image
    SwingUtilities.invokeAndWait { scene.render(); image = scene.render() }
    val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
    val rows = (0 until bitmap.height).map { y -> (0 until bitmap.width).filter { x -> bitmap.getColor(x, y) == caretColour } }.filter { it.isNotEmpty() }
    assertTrue(rows.isNotEmpty(), "no caret drawn")
    assertTrue(rows.any { it.last() - it.first() > 4 }, "the caret is a bar, not a block: ${rows.maxOf { it.last() - it.first() + 1 }} px wide")
    assertTrue(rows.any { it.size < it.last() - it.first() + 1 }, "the character under the block is not drawn on it")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
