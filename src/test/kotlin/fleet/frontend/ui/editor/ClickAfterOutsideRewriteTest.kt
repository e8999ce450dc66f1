package fleet.frontend.ui.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.getLineWidgets
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.reload
import fleet.common.user.UserEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.multiCaret
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class ClickAfterOutsideRewriteTest {
  // f.txt open (eight lines, 144 characters), then rewritten shorter on disk ("a\nb\n") and reloaded into the document
  // while the view still showed the eight lines, and a click in the text: the click's offset, of the text laid out, went
  // into the shorter text as the caret's, and the editor's data failed on it ("offset 144 out of 0..4"): the window closed.
  @Test
  fun `a click on the text laid out before an outside rewrite puts the caret into the new text`() {
    val long = listOf("one", "two", "three", "four", "five", "six", "seven", "eight").joinToString("") { "line $it is here\n" }
    val kernel = Transactor()
    lateinit var editor: EditorEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(long)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
    }
    val pluginScope = PluginScope(FrontendUiPlugin, kernel)
    val theme = Theme(emptyMap())
    lateinit var scene: ImageComposeScene
    // the file's editor shows the eight lines, with the program's model of the editor entity
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val data = simpleEditor(editor.document.text).editorData(theme = theme)
        val model = editor.editorModel(pluginScope, false)
        scene = ImageComposeScene(400, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.Editor(data, model) }
          }
        }
        scene.render()
      }
    }
    val caretBefore = asOf(kernel.lastKnownDb) { editor.multiCaret.primaryCaret }
    // the rewrite reloaded, as the file's document worker does, before the view is laid out again
    kernel.changeBlocking { reload(this, editor.document, Blob(ByteArray(0)), "a\nb\n") }
    // a click on the third line shown (past offset 34 of the eight lines)
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(30f, 45f), timeMillis = 1000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(30f, 45f), timeMillis = 1010L, button = PointerButton.Primary)
      }
    }
    val deadline = System.currentTimeMillis() + 5000
    while (asOf(kernel.lastKnownDb) { editor.multiCaret.primaryCaret.caretId == caretBefore.caretId } && System.currentTimeMillis() < deadline) Thread.sleep(20)
    asOf(kernel.lastKnownDb) {
      val text = editor.document.text
      val caret = editor.multiCaret
      assertTrue(caret.primaryCaret.caretId != caretBefore.caretId, "the click placed no caret")
      assertTrue(caret.primaryCaret.offset in 0..text.charCount, "caret at ${caret.primaryCaret.offset} in ${text.charCount} characters")
      // as the editor's data of the next frame reads it
      getLineWidgets(text, theme, caret)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
  }
}
