package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.createTextInputData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import fleet.common.user.UserEntity
import fleet.api.UserId
import fleet.rpc.client.ClientId
import fleet.util.UID

class FindInPathReplaceAtCursorTest {
  // Find in Files' Replace replaced the first match whatever row the cursor was on: our provider gave the footer a list
  // state of its own, whose cursor is none, so the replacer took the first match.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Replace replaces the match on the cursor's row`() {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("foo\nfoo\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editor = new(EditorEntity::class) {
        this.document = document
        // an editor has its user, whose undo log its commands write
        this.user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
    }
    val uid = asOf(kernel.lastKnownDb) { document.uid }
    val found = (0..1).map { line ->
      FindInPathItem(null, FindInPathItem.Match(FileDescriptor.Document(uid, null, null), line * 4L, "foo", 0, 3, 0, 3, line.toLong(), 0, 3),
                     FindInPathItem.Presentation("a.txt", "", false))
    }
    val result = FindInPathResults(TextSearchQuery("foo"), false, found)
    lateinit var scene: ImageComposeScene
    fun frame(body: () -> Unit = {}) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { body(); scene.render() } }
    frame {
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), effectCoroutineContextCompositionLocal provides kernel) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.FocusTargetScope(FocusRequester(), { null }) {
              val provider = FindInPathProvider(PluginScope(FrontendUiPlugin, kernel), "foo", emptyList(), state { 0L }, state { TextSearchState(replacement = createTextInputData("bar")) })
              with(provider) { resultContent(result, mapOf(FindInPathOptions.Replace to state { true }), { _, _ -> }) }
            }
          }
        }
      }
    }
    // the pointer moving over the second row moves the cursor there (as in the panel); then a click on Replace, under the rows
    frame { scene.sendPointerEvent(PointerEventType.Move, Offset(100f, 34f)) }
    frame { scene.sendPointerEvent(PointerEventType.Move, Offset(100f, 36f)) }
    frame {
      for (type in listOf(PointerEventType.Press, PointerEventType.Release)) {
        scene.sendPointerEvent(type, Offset(30f, 176f), button = PointerButton.Primary)
      }
    }
    var text = ""
    for (i in 0 until 40) {
      text = asOf(kernel.lastKnownDb) { document.text.toString() }
      if (text != "foo\nfoo\n") break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals("foo\nbar\n", text)
  }
}
