package fleet.frontend.ui.editor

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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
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

class InterlineInputClickFromOutsideTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  private data class Room(override val binding: Interline.Binding, override val height: LineBasedHeight) : Interline

  // A breakpoint's settings open under its line, the focus in the Variables pane: a click into the settings' input put
  // the focus into the file's text, and the keys typed then edited the code.
  @Test
  fun `a click into an interline's input from outside the editor gives the input the focus`() {
    val file = VarCell(simpleEditor("let s = square(i);\ntotal += s;"))
    val prompt = VarCell(simpleEditor(""))
    val paneFocus = FocusRequester()
    val textFocus = FocusRequester()
    var inputFocused = false
    var focusedAtEnd = false
    var inputAt = Offset.Zero
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val plain = file.value.editorData(theme = Theme(emptyMap()))
      val interlines = Intervals.droppingCollapsed<Long, Interline>()
        .fromIntervals(listOf(Interval(1L, 18L, 18L, false, false, Room(Interline.Binding.BelowLine, LineBasedHeight(200L)))))
      // the settings' input under the line, as the breakpoint's renderer draws it
      val data = plain.copy(interlines = interlines, linesLayout = LinesCache.fromText(plain.text, interlines = interlines),
                            interlineRenderer = { context, _, _ ->
                              context.textInput(simpleEditorModel(prompt), prompt.value.editorData(theme = Theme(emptyMap())),
                                                Modifier.fillMaxSize().onFocusChanged { inputFocused = it.hasFocus }
                                                  .onGloballyPositioned { inputAt = it.boundsInRoot().centerRight - Offset(5f, 0f) })
                            })
      scene = ImageComposeScene(400, 200, Density(1f), Dispatchers.Swing)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Column {
            Box(Modifier.size(20.dp).focusRequester(paneFocus).focusable())
            // the file's editor in the focus group that editorWithGutterView gives it, focus entering it going to its text
            Box(Modifier.focusProperties(ScrollableEditorViewEditorWithGutterViewClosure(textFocus)).focusGroup()) {
              context.Editor(data, simpleEditorModel(file), Modifier.focusRequester(textFocus))
            }
          }
        }
      }
      scene.render()
      paneFocus.requestFocus()
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, inputAt, timeMillis = 1000L, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, inputAt, timeMillis = 1010L, button = PointerButton.Primary)
      scene.render()
    }
    SwingUtilities.invokeAndWait { scene.render(); focusedAtEnd = inputFocused; scene.close() }
    assertEquals(true, focusedAtEnd, "the settings' input has the focus")
  }
}
