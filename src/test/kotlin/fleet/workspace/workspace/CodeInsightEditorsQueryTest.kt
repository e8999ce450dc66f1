package fleet.workspace.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.setValue
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.workspace.CodeInsightDocumentId
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.api.UserId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class CodeInsightEditorsQueryTest {
  @Test
  fun `the editors of located documents are read from the given database, past a shared editor of another process's document`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val documentUid = change {
        fun document() = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("x")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        val located = document()
        new(DocumentCodeProfileEntity) {
          it[DocumentCodeProfileEntity.documentAttr] = located
          it[DocumentCodeProfileEntity.locationAttr] =
            DocumentLocation(FileAddress(HostId(UID.random()), ProtocolPath.fromNioPath(java.nio.file.Path.of("/p/a.ts"))), false)
          it[DocumentCodeProfileEntity.mediaTypeAttr] = MediaType("text", "ts")
        }
        new(EditorEntity::class) { document = located; this.user = user; visible = true; focused = true }
        // an editor shared by the frontend for a document of its own part, which this process never gets
        val other = new(EditorEntity::class) { document = document(); this.user = user; visible = true; focused = false }
        mut.setValue(other.eid, DocumentRetainerEntity.documentAttr.attr, (3 shl 28) + 17)
        located.uid
      }
      val db = transactor().lastKnownDb
      // read outside of any bound database, as the code-insight log does with each event's database
      val editors = DbContext.withThreadBound(DbContext(com.jetbrains.rhizomedb.DB.empty())) { CodeInsightEditorsQuery(DbContext(db)) }
      assertEquals(listOf(CodeInsightDocumentId(documentUid)), editors.map { it.documentId })
    }
}
