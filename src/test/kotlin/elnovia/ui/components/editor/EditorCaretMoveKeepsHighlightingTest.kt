package elnovia.ui.components.editor

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.components.editor.Offset
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorCaretMoveKeepsHighlightingTest {
  // A caret move in a long file cost a highlighting pass over its whole text: the text area ran its highlighter at each
  // composition, though neither the highlighter nor the text had changed.
  @Test
  fun `a caret move does not highlight the text again`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("val a = 1\nval b = 2\n")
    var passes = 0
    val highlighter = object : ClosedSyntaxHighlighter<Any?> {
      override fun init(): Any? = null
      override fun highlightRange(state: Any?, textView: TextView, range: TextRange): Pair<List<Interval<Offset, TextAttributesKey>>, Any?> {
        passes++
        return emptyList<Interval<Offset, TextAttributesKey>>() to null
      }
    }
    val data = mutableStateOf(state.editorData(theme = theme).copy(closedSyntaxHighlighter = highlighter))
    val cell = object : StateCell<SimpleEditorState> {
      override fun ReadScope.read() = state
      override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 150)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data.value, simpleEditorModel(cell)) }
      }
      scene.render()
    }
    SwingUtilities.invokeAndWait {
      data.value = data.value.copy(mainCaret = SimpleMultiCaretState(CaretPosition(14L)))
      scene.render()
      scene.render()
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(1, passes, "highlighting passes of the text, laid out and then with the caret moved")
  }
}
