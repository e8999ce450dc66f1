package fleet.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlin.test.Test

class CancellableEditorSagaDeletedTest {
  @Test
  fun `a typed edit commits when its change already deleted the editor's saga`() {
    Database().change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("p-4 ")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      // a completion's saga, which goes with its session when the typed key closes the session
      val saga = new(CancellableEditorSagaEntity::class) {
        jobId = UID.random(); job = Job(); cancelOnEdit = false
        this[EditorComponentEntity.editorAttr] = editor
        this[DocumentComponentEntity.documentAttr] = document
      }
      val component = saga.asComponent(this)
      delete(saga)
      component.onCommit()
    }
  }
}
