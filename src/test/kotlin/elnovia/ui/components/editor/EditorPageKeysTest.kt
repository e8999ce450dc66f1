package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.ui.components.scroll
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorPageKeysTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // Page Down in a file's editor did nothing: the scrolls around its text area took the key before the window's keymap
  // (Move Caret One Page Down), and the editor's viewport gave a page as high as the whole text.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Page Down in an editor in a scroll goes to the keymap's action, a page as high as the part in sight`() {
    val cell = VarCell(simpleEditor((1..100).joinToString("\n") { "line $it" }))
    val model = simpleEditorModel(cell)
    var viewport: IEditorViewport? = null
    val pageDown = Action(ActionId("page-down"), presentation = elnovia.model.ActionPresentation("Page Down"), triggers = setOf(CommonTrigger.PageDown),
                          perform = { context -> viewport = context[CommonDataKeys.editorViewport]; Propagate.STOP })
    val requester = FocusRequester()
    lateinit var data: EditorData
    SwingUtilities.invokeAndWait {
      data = cell.value.editorData(theme = Theme(emptyMap()))
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.focusData { put(CommonDataKeys.editorModel, model) }.contextActions(pageDown)) {
            context.scroll { Editor(data, model, Modifier.focusRequester(requester)) }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.PageDown, KeyEventType.KeyDown))
      scene.render()
      scene.close()
    }
    assertEquals(200f, viewport?.viewportRect?.let { (it.bottom - it.top).value }, "the height of the scroll")
  }
}
