package fleet.frontend.ui.editor

import andel.editor.EditorFocusPlace
import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.lines.LinesCache
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.components.textInput
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class InterlineFocusPlaceTakesFocusTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline {
    override val focusable: Boolean get() = true
  }

  // Open Breakpoint Settings names the settings under the line as the editor's focus place (the first commit's action,
  // and the layout's addInterline for a new row): "i == 3" typed right after it went into the file's text.
  @Test
  fun `the interline that the editor's focus place names takes the focus into its input`() {
    val file = VarCell(simpleEditor("let s = square(i);\ntotal += s;"))
    val prompt = VarCell(simpleEditor(""))
    val textFocus = FocusRequester()
    var inputFocused = false
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val room = Room(Interline.Binding.BelowLine, LineBasedHeight(200L))
      val plain = file.value.editorData(theme = Theme(emptyMap()))
      val interlines = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(listOf(Interval(1L, 18L, 18L, false, false, room)))
      // the settings under the line as the breakpoint's renderer draws them: the segments (a focusable), then the prompt
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            editorFocusPlace = EditorFocusPlace.Interline(room),
                            interlineRenderer = { context, _, _ ->
                              Row {
                                Box(Modifier.size(20.dp).focusable())
                                context.textInput(simpleEditorModel(prompt), prompt.value.editorData(theme = Theme(emptyMap())),
                                                  Modifier.onFocusChanged { inputFocused = it.hasFocus })
                              }
                            })
      scene = ImageComposeScene(400, 200, Density(1f), Dispatchers.Swing)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // the file's editor in the focus group that editorWithGutterView gives it, focus entering it going to its text
          Box(Modifier.focusProperties(ScrollableEditorViewEditorWithGutterViewClosure(textFocus)).focusGroup()) {
            context.Editor(data, simpleEditorModel(file), Modifier.focusRequester(textFocus))
          }
        }
      }
      scene.render()
      scene.render()
    }
    var focusedAtEnd = false
    SwingUtilities.invokeAndWait { scene.render(); scene.render(); focusedAtEnd = inputFocused; scene.close() }
    assertEquals(true, focusedAtEnd, "the settings' input has the focus")
  }
}
