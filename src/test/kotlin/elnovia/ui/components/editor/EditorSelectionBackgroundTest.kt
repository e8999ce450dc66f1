package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.moveAllCarets
import andel.editor.mutate
import andel.editor.setCaretAtOffset
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.editorScheme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class EditorSelectionBackgroundTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // Shift+arrows and Ctrl+A selected text that the editor never painted.
  @Test
  fun `an editor paints the background of its selection and clears it with the selection`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val colours = listOf(editorScheme.selection, editorScheme.selectionFocused).map { theme.textAttrs(it).backgroundColor!!.toArgb() }
    val state = mutableStateOf(simpleEditor("Hello selection\nsecond line"))
    lateinit var scene: ImageComposeScene
    fun painted(): Boolean {
      var image: org.jetbrains.skia.Image? = null
      SwingUtilities.invokeAndWait { image = scene.render() }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image!!)
      return (0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getColor(x, y) in colours } }
    }
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(state.value)
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(state.value.editorData(theme = theme), simpleEditorModel(cell)) }
      }
    }
    assertFalse(painted(), "painted a selection before there was one")
    SwingUtilities.invokeAndWait { state.value = state.value.mutate { moveAllCarets { it.move(CaretPosition(20L, 2L, 20L)) } } }
    assertTrue(painted(), "the selection was not painted")
    SwingUtilities.invokeAndWait { state.value = state.value.mutate { setCaretAtOffset(3L) } }
    assertFalse(painted(), "the selection stayed painted")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
