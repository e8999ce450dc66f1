package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.ui.components.textInput
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.Input
import elnovia.windowManagement.api.Key
import elnovia.windowManagement.api.ModifiersState
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.InputHandlerKey
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorInputInterceptorTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // Up and Down (editor/move-caret-up, …) require the editor's viewport in the action context: nothing gave it.
  @Test
  fun `an editor's input interceptor and its viewport are in the focus path, where the window's key presses look`() {
    val seen = mutableListOf<InputEvent>()
    val event = InputEvent.UnmappedInput(Input.Keystroke(Key("x"), ModifiersState(emptySet())), 'x'.code, null)
    var propagate: List<Propagate>? = null
    var secondLine: Long? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(simpleEditor("hello\nworld"))
      val data = cell.value.editorData(theme = Theme(emptyMap()), inputInterceptor = { _, input, _, _, _ -> seen += input; Propagate.STOP })
      val model = simpleEditorModel(cell)
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(data, model) }
      }
      scene.render()
      // the editor's model is in the context, as the editors of files put it (ScrollableEditorView)
      val context = actionContext(root).put(CommonDataKeys.editorModel, model)
      propagate = context[InputHandlerKey]?.map { it(HandlerScope(context), event) }
      secondLine = context[CommonDataKeys.editorViewport]?.lineAtOffset(7)?.from
      scene.close()
    }
    assertEquals(listOf(Propagate.STOP), propagate)
    assertEquals(listOf<InputEvent>(event), seen)
    assertEquals(6L, secondLine)
  }

  // With Vim emulation on, Ctrl+Enter in the Git tab's commit message (a text input, whose model no view puts in the
  // context) reached the Vim handler, which requires the editor's model: the window ended on its exception.
  @Test
  fun `a text input, typed into directly, passes the keys on without its editor's interceptor`() {
    val seen = mutableListOf<InputEvent>()
    var propagate: List<Propagate>? = null
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val cell = VarCell(simpleEditor("message"))
      val data = cell.value.editorData(theme = Theme(emptyMap()), inputInterceptor = { _, input, _, _, _ -> seen += input; Propagate.STOP })
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context -> context.textInput(simpleEditorModel(cell), data) }
      }
      scene.render()
      val context = actionContext(root)
      val key = InputEvent.UnmappedInput(Input.Keystroke(Key("x"), ModifiersState(emptySet())), 'x'.code, null)
      propagate = context[InputHandlerKey]?.map { it(HandlerScope(context), key) }
      scene.close()
    }
    assertEquals(listOf(Propagate.CONTINUE), propagate)
    assertEquals(emptyList(), seen)
  }
}
