package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.LastAppearedDataKey
import elnovia.model.Theme
import elnovia.ui.components.textInput
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.focusData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class InterlineFocusDataStaysInInterlineTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight, override val focusable: Boolean) : Interline

  private val lastEditor = LastAppearedDataKey<String>("test/last-editor")

  // A breakpoint's settings open under line 8, the focus in the file's text: Actions offered none of the editor's
  // breakpoint actions, the prompt's last editor (put by its input's focus data) standing in the text's action context.
  @Test
  fun `the focus data of an interline's input stay out of the text's action context`() {
    assertEquals("file", lastEditorOfText(focusable = true), "the last editor of the text's action context")
  }

  // Find Usages' tree under a line, an interline that takes no focus (neither selectable nor editable): Down and Enter
  // typed in the text moved its caret, the tree's actions (in its focus data) out of the text's action context.
  @Test
  fun `the focus data of an interline that takes no focus stand in the text's action context`() {
    assertEquals("interline", lastEditorOfText(focusable = false), "the last editor of the text's action context")
  }

  private fun lastEditorOfText(focusable: Boolean): String? {
    val file = VarCell(simpleEditor("let s = square(i);\ntotal += s;"))
    val prompt = VarCell(simpleEditor(""))
    val root = FocusNode.Root("root", "test", isFocused = { true })
    var last: String? = null
    SwingUtilities.invokeAndWait {
      val room = Room(Interline.Binding.BelowLine, LineBasedHeight(200L), focusable)
      val plain = file.value.editorData(theme = Theme(emptyMap()))
      val interlines = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(listOf(Interval(1L, 18L, 18L, false, false, room)))
      // the settings' prompt as the breakpoint's renderer draws it, its focus data naming its editor the last editor
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            interlineRenderer = { context, _, _ ->
                              context.textInput(simpleEditorModel(prompt), prompt.value.editorData(theme = Theme(emptyMap())),
                                                Modifier.focusData { put(lastEditor, "interline") })
                            })
      val scene = ImageComposeScene(400, 200, Density(1f), Dispatchers.Swing)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          context.focusData { put(lastEditor, "file") }
          context.Editor(data, simpleEditorModel(file))
        }
      }
      scene.render()
      scene.render()
      last = actionContext(root.eventReceivers.first(), includeChildren = false)[lastEditor]
      scene.close()
    }
    return last
  }
}
