package fleet.frontend.debug

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Theme
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.common.document.EditorEntity
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Job

class ConsolePromptEnterAfterTypingTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // "iter" typed into the Debugger Console's prompt and Enter at once evaluated "ite": the letters typed are edits the
  // editor takes after their key events (the database's changes come later), and Enter handed on the text as drawn.
  // Here the last letter's edit is still held back when Enter comes.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Enter right after typing confirms the text with the last letters`() {
    val cell = Var(simpleEditor("ite"))
    val typedR: MutableEditor.() -> Unit = {}
    val direct = simpleEditorModel(cell)
    val held = ArrayList<Pair<MutableEditor.() -> Unit, kotlinx.coroutines.CompletableDeferred<Unit>>>()
    val model = object : EditorModel {
      override val editor: Editor get() = direct.editor
      override fun mutate(f: MutableEditor.() -> Unit): Job = kotlinx.coroutines.CompletableDeferred<Unit>().also { held += f to it }
    }
    val editorEntity = Database().change { new(EditorEntity::class) {} }
    val confirmed = ArrayList<String>()
    val input = NoteInputModel(editorEntity, Var(null), false) { _, text -> confirmed += text }
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 100)
      val data = mutableStateOf(cell.value.editorData(theme = Theme(emptyMap())))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          val style = context.innerTextInputStyle().copy(textStyle = TextInputTextStyle.Code)
          DebugNotebookInputClosure3x1x4x2x1x2(input, model, style, input.onConfirm, mutableStateOf(false)).invoke(context, data)
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 10f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 10f), button = PointerButton.Primary)
      scene.render()
      // the "r" typed, its edit not yet in, then Enter
      model.mutate(typedR)
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyUp))
      // the held edits come in, in their order
      for ((f, done) in held.toList()) {
        if (f === typedR) cell.value = simpleEditor("iter") else direct.mutate(f)
        done.complete(Unit)
      }
      scene.render()
      scene.close()
    }
    assertEquals(listOf("iter"), confirmed, "the text Enter confirmed")
  }
}
