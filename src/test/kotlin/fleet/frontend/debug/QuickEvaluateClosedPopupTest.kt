package fleet.frontend.debug

import androidx.compose.runtime.key
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.DbContext
import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.common.document.createRangeMarker
import fleet.common.user.UserEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.rpc.client.ClientId
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class QuickEvaluateClosedPopupTest {
  // Quick Evaluate with the caret on a name at a stop of LLDB's adapter: the adapter finds no expression there, the
  // popup (showing "Loading…") is completed and deleted at once, and its view, composed again before the editor dropped
  // the popup, read the deleted entity: an error dialog, then a window that no longer drew.
  @Test
  fun `a popup deleted while the editor still holds it is drawn no more`() {
    val kernel = Transactor()
    lateinit var popup: EvaluateExpressionPopupEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("total")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      popup = new(EvaluateExpressionPopupEntity) {
        it[EvaluateExpressionPopupEntity.rangeAttr] = createRangeMarker(document, 2L, 2L)
        it[EditorPopupEntity.anchorAttr] = createAnchor(document, 2L)
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EvaluateExpressionPopupEntity.cursorIndexAttr] = 0
        it[EvaluateExpressionPopupEntity.completeAttr] = false
        it[EvaluateExpressionPopupEntity.initialPopupDelayPassedAttr] = true
        it[EvaluateExpressionPopupEntity.evaluationFailedAttr] = false
      }
    }
    // set once the view has been composed through (a failure inside it stops the composition there)
    var composedThrough = false
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(400, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
            // the editor makes its popups anew at each of its passes (editorData): the view is composed anew
            root.withKernel(kernel) { key(DbContext.threadBound.impl) { evaluateExpressionPopup(popup); composedThrough = true } }
          }
        }
      }
    }
    fun frames() = repeat(5) { frame ->
      SwingUtilities.invokeAndWait { scene.render(frame * 50_000_000L) }
      Thread.sleep(20)
    }
    frames()
    // as completeAndCloseIfNeeded does for a popup with no result
    composedThrough = false
    kernel.changeBlocking {
      popup[EvaluateExpressionPopupEntity.completeAttr] = true
      popup.delete()
    }
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(composedThrough, "the view of the deleted popup composed through")
  }
}
