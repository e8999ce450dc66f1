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
import fleet.api.UserId
import fleet.api.document.DocumentFileId
import fleet.api.workspace.document.DocumentApi
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.DocumentsReclaimingDocumentsReclaimingClosure5x1
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.FrontendDocumentApiHolder
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.withTransactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernel
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.SharedTransaction
import fleet.kernel.rebase.withRebaseLoop
import fleet.kernel.shared
import fleet.rpc.core.Serialization
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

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
        newDocumentFile(address)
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

  // The same click where the workspace reclaims the document after its copy here was looked at: the editor is made
  // here, and the workspace, which has no document for it, refuses it; the reclaim then comes here and takes the new
  // editor with it (no tab content, typed text in no file). The file is asked of the workspace again.
  @Test
  fun `a file whose document the workspace reclaims before it has the new editor is opened anew`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/notes.txt", Os.Linux))
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val leader = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        // what the workspace tells comes here only once a change of the frontend reached it after the reclaim
        val reached = CompletableDeferred<Unit>()
        var reclaimed = false
        val remoteKernel = object : RemoteKernel by leader {
          override suspend fun transact(tx: SharedTransaction) = leader.transact(tx).also { if (reclaimed) reached.complete(Unit) }
          override suspend fun subscribe(subscriberOrigin: String) = leader.subscribe(subscriberOrigin).onEach { if (reclaimed) reached.await() }
        }
        // the frontend's transactor, as withFrontendTransactor makes it
        withTransactor(FollowerTransactorMiddleware(serialization, CommonInstructionSet), 3) { frontend ->
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            val (document, user) = workspace.changeBlocking {
              shared {
                newDocumentFile(address) to new(UserEntity::class) {
                  userId = UserId(UID.random())
                  clientId = ClientId(UID.random())
                  username = "user"
                  firstSeenUTC = 0L
                  lastSeenUTC = 0L
                  gone = false
                }
              }
            }
            frontend.dbState.first { asOf(it) { entity(document.eid) != null && entity(user.eid) != null } }
            change {
              new(CurrentUserEntity) {
                it[CurrentUserEntity.userAttr] = user
                it[CurrentUserEntity.ProbeAttr] = 0
              }
              new(FrontendDocumentApiHolder) { it[FrontendDocumentApiHolder.apiAttr] = ReopeningDocumentApi() }
              new(DefaultNavigationOffsetEntity) {
                it[DefaultNavigationOffsetEntity.offsetAttr] = object : DefaultNavigationOffset {
                  override suspend fun defaultOffsetOrNull(document: DocumentEntity): Long? = null.also {
                    workspace.changeBlocking { DocumentsReclaimingDocumentsReclaimingClosure5x1(document).invoke(this) }
                    reclaimed = true
                  }
                }
              }
            }
            val plugins = CoroutineScope(coroutineContext + Job())
            loadPlugins(plugins, listOf(FrontendPlugin()))
            val reopened = assertFailsWith<Reopened> { openEditorLayout(EditorLocation(location = NavigationLocation.File(address), prebuildFolds = false)) }
            assertEquals(address, reopened.fileAddress)
            plugins.cancel()
          }
        }
        coroutineContext[Job]!!.children.forEach { it.cancel() }
      }
    }
  }

  private fun ChangeScope.newDocumentFile(address: FileAddress): DocumentEntity {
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
    return document
  }
}
