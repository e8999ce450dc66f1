package fleet.frontend.navigation

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApi
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentsReclaimingDocumentsReclaimingClosure5x1
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking

class FileReclaimedWhileOpenedTest {
  private class Reopened(val fileAddress: FileAddress) : Exception()

  /** The workspace's document api: here it only tells that it was asked to open the file again. */
  private class ReopeningDocumentApi : DocumentApi {
    override suspend fun openTextFile(fileAddress: FileAddress): RpcResult<UID, IOError> = throw Reopened(fileAddress)
    override suspend fun openBinaryFile(fileAddress: FileAddress): RpcResult<UID, IOError> = error("not opened here")
    override suspend fun save(documentId: DocumentFileId, mode: OpenMode, ignoreConflicts: Boolean): IOError? = null
    override suspend fun reload(documentId: DocumentFileId): IOError? = null
    override suspend fun move(documentId: DocumentFileId, newAddress: FileAddress, force: Boolean): IOError? = null
    override suspend fun autoSaveAll() {}
  }

  // A file row clicked a few seconds after the file's tab closed: its document, which nothing retains, is still there,
  // and the workspace reclaims it while the editor for it is made. That gave no layout, and navigate gave null: the
  // click opened nothing. The file is asked of the workspace again.
  @Test
  fun `a file whose document is reclaimed while its editor is made is opened anew`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
      change {
        new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = ReopeningDocumentApi() }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("notes")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        new(DocumentFileEntity::class) {
          this.document = document
          editLogEntity = log
          fileAddress = address
          operationsSinceLastSave = OTStorage.empty
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
        // the carets of the new editor are computed outside a change: the workspace's reclaim comes then
        new(DefaultNavigationOffsetEntity) {
          it[DefaultNavigationOffsetEntity.offsetAttr] = object : DefaultNavigationOffset {
            override suspend fun defaultOffsetOrNull(document: DocumentEntity): Long? =
              null.also { change { DocumentsReclaimingDocumentsReclaimingClosure5x1(document).invoke(this) } }
          }
        }
      }
      val reopened = assertFailsWith<Reopened> { openEditorLayout(EditorLocation(location = NavigationLocation.File(address), prebuildFolds = false)) }
      assertEquals(address, reopened.fileAddress)
    }
}
