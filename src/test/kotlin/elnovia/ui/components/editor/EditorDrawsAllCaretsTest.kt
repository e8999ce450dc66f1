package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.setCarets
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.graphics.toArgb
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
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EditorDrawsAllCaretsTest {
  // With several carets (Add Caret Below) only the primary one was drawn.
  @Test
  fun `an editor draws each of its carets`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val caretColour = theme[ThemeKeys.editorCaretBackground].toArgb()
    val state = mutableStateOf(simpleEditor("  \n  \n  "))
    lateinit var scene: ImageComposeScene
    fun caretRows(): Int {
      lateinit var image: org.jetbrains.skia.Image
      SwingUtilities.invokeAndWait { image = scene.render() }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      return (0 until bitmap.height).count { y -> (0 until bitmap.width).any { x -> bitmap.getColor(x, y) == caretColour } }
    }
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state.value
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 150)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(state.value.editorData(theme = theme), simpleEditorModel(cell)) }
      }
    }
    SwingUtilities.invokeAndWait { // a click gives the editor the focus, whose carets are drawn
      scene.render()
      for (type in listOf(PointerEventType.Press, PointerEventType.Release)) scene.sendPointerEvent(type, Offset(1f, 5f), button = PointerButton.Primary)
    }
    val oneCaret = caretRows()
    assertTrue(oneCaret > 0, "no caret drawn")
    SwingUtilities.invokeAndWait { state.value = state.value.mutate { setCarets(listOf(0L, 3L, 6L).map { CaretPosition(it) }) } }
    assertEquals(3 * oneCaret, caretRows(), "not every caret was drawn")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
