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
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.keys.ThemeKeys
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class EditorDrawsGuidesTest {
  // "editor.guides": [40] with Show visual guides on drew no guide: the guides of the editor's data were drawn nowhere.
  @Test
  fun `an editor draws a line at each guide's column`() {
    val theme = Theme(emptyMap())
    val state = simpleEditor("0000000000\n\n\n")
    val guides = mutableStateOf(emptyList<Int>())
    lateinit var scene: ImageComposeScene
    fun row(y: Int): List<Int> {
      lateinit var image: org.jetbrains.skia.Image
      SwingUtilities.invokeAndWait { image = scene.render() }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      return (0 until bitmap.width).map { x -> bitmap.getColor(x, y) }
    }
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 120)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(state.editorData(theme = theme).copy(guides = guides.value), simpleEditorModel(cell))
        }
      }
    }
    // the right end of the tenth character drawn, in the middle of the first line
    val textEnd = row(8).indexOfLast { it != theme[ThemeKeys.editorBackground].toArgb() && it != 0 }
    SwingUtilities.invokeAndWait { guides.value = listOf(10) }
    // the guide in the empty third line
    val guide = row(50).indexOf(theme[ThemeKeys.separatorDefault].toArgb())
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(guide in textEnd..textEnd + 3, "the guide at column 10: $guide, the text's ten characters end at $textEnd")
  }
}
