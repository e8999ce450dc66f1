package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.mutate
import andel.editor.setCaretAtOffset
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class EditorFollowsCaretTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // Down past the bottom moved the caret (the status bar's line) while the view stayed where it was.
  @Test
  fun `the scroll around an editor follows its caret down and back up`() {
    val text = (1..200).joinToString("\n") { "line $it" }
    val state = mutableStateOf(simpleEditor(text))
    val scroll = androidx.compose.foundation.ScrollState(0)
    lateinit var scene: ImageComposeScene
    fun moveCaretTo(offset: Int) {
      SwingUtilities.invokeAndWait { state.value = state.value.mutate { setCaretAtOffset(offset.toLong()) } }
      var time = 0L
      repeat(20) { SwingUtilities.invokeAndWait { scene.render(time) }; time += 50_000_000L }
    }
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(state.value)
      scene = ImageComposeScene(300, 200)
      scene.setContent {
        Box(Modifier.size(300.dp, 200.dp).verticalScroll(scroll)) {
          ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(state.value.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell)) }
        }
      }
      scene.render()
    }
    assertEquals(0, scroll.value)
    moveCaretTo(text.indexOf("line 60\n"))
    assertTrue(scroll.value > 0, "the view stayed at the top")
    val down = scroll.value
    moveCaretTo(text.indexOf("line 2\n"))
    assertTrue(scroll.value < down, "the view stayed at $down")
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
