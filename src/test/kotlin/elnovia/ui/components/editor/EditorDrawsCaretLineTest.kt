package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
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
import kotlin.test.assertEquals

class EditorDrawsCaretLineTest {
  // A click into a file's editor marked its line only in the gutter: the line widget of the caret's line, which the
  // first commit's editor data holds (getLineWidgets, PaintCurrentLine from the setting), was drawn nowhere.
  @Test
  fun `the caret's line of an editor that paints it has the current line background across the text`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = mutableStateOf(simpleEditor("aaaaaaaaaa\nb\nc"))
    lateinit var scene: ImageComposeScene
    lateinit var image: org.jetbrains.skia.Image
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state.value
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 150)
      scene.setContent {
        // as the file's editor (EditorEntityView) gives it: PaintCurrentLine from editor.activeLineHighlightEnabled
        val data = state.value.editorData(theme = theme).let { it.copy(meta = it.meta.assoc(PaintCurrentLine, true)) }
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      for (type in listOf(PointerEventType.Press, PointerEventType.Release)) scene.sendPointerEvent(type, Offset(1f, 5f), button = PointerButton.Primary)
      image = scene.render()
    }
    val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(theme[ThemeKeys.editorCurrentLineBackgroundFocused].toArgb(), bitmap.getColor(40, 1), "the caret's line above its text")
  }
}
