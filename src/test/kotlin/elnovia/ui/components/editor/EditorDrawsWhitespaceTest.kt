package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.model.components.editor.RenderWhitespace
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.ThemeKeys
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorDrawsWhitespaceTest {
  // Show whitespace › All drew no marks: the editor's text area never drew whitespace.
  @Test
  fun `with whitespace shown an editor draws a dot on each space and a bar across each tab`() {
    val theme = Theme(emptyMap())
    val state = simpleEditor("    \n\t\t\n")
    val whitespace = mutableStateOf(RenderWhitespace.None)
    lateinit var scene: ImageComposeScene
    fun pixels(): List<Int> {
      lateinit var image: org.jetbrains.skia.Image
      SwingUtilities.invokeAndWait { image = scene.render() }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      return (0 until bitmap.height).flatMap { y -> (0 until bitmap.width).map { x -> bitmap.getColor(x, y) } }
    }
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(state.editorData(theme = theme).copy(renderWhitespace = whitespace.value), simpleEditorModel(cell))
        }
      }
    }
    val none = pixels()
    SwingUtilities.invokeAndWait { whitespace.value = RenderWhitespace.All }
    val marks = pixels().zip(none).filter { (all, plain) -> all != plain }
    assertTrue(marks.any { it.first == theme[ThemeKeys.editorWhitespaceIndicator].toArgb() }, "no dot on the spaces")
    assertTrue(marks.any { it.first == theme[ThemeKeys.editorTabsText].toArgb() }, "no bar across the tabs")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
