package fleet.common.fs

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.ContentStorageApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.DocumentApiRemoteApiDescriptorImpl
import fleet.api.workspace.document.FsApiWithHistory
import fleet.api.workspace.document.UndoApi.FileModificationResult
import fleet.common.DocumentService
import fleet.common.FsService
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DeleteOpenDocumentSavesFirstTest {
  // Delete… in the files tree stored the file's disk content for undo without saving its open document first, so
  // undo brought the file back without the text typed into it.
  @Test
  fun `deleting the file of an open document saves the document before the content is stored`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val events = mutableListOf<String>()
      val host = HostId(UID.random())
      val path = ProtocolPath.of("/ws/memo.txt", Os.Linux)
      val fsApi = FsApiRemoteApiDescriptorImpl.clientStub { _, _ -> RpcResult.success(FileAttributes(length = 1, lastModified = 0)) }
      val documentApi = DocumentApiRemoteApiDescriptorImpl.clientStub { name, _ -> events += name; null }
      val history = object : FsApiWithHistory {
        override suspend fun deleteFileStoreContent(path: ProtocolPath) = RpcResult.failure(IOError.FileNotFound("gone")).also { events += "delete" }
        override suspend fun deleteDirectoryStoreContent(root: ProtocolPath) = TODO()
        override suspend fun readFileStoreContent(path: ProtocolPath) = TODO()
        override suspend fun isTooLargeToStoreContents(path: ProtocolPath) = TODO()
        override suspend fun writeFile(path: ProtocolPath, content: fleet.api.workspace.document.ContentStorageApi.BlobObjectHandle, expectedHash: Blob?, openMode: fleet.api.OpenMode) = TODO()
        override suspend fun createDirectoryAll(path: ProtocolPath) = TODO()
        override suspend fun writeFileStoreContents(path: ProtocolPath, byteStream: kotlinx.coroutines.channels.ReceiveChannel<Blob>, expectedHash: Blob?, openMode: fleet.api.OpenMode) = TODO()
      }
      val scope = this
      val fsService = change {
        val endpoint = new(TopologyEndpointEntity) {
          it[TopologyEndpointEntity.routeAttr] = UID.random()
          it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          it[TopologyEndpointEntity.runningOnHostIdAttr] = host
          it[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = endpoint
        }
        val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
        val legacyProvider = new(ServiceProviderEntity::class) {
          processId = UID.random()
          presentableName = "Workspace"
          route = endpoint.route
          sourceOfTruth = endpoint
          this.host = hostEntity
        }
        val documentService = service(provider, providerId, DocumentApiRemoteApiDescriptorImpl, documentApi, scope)
        new(DocumentService::class) {
          api = DocumentApiRemoteApiDescriptorImpl.apiFqn
          this.provider = legacyProvider
          sourceOfTruth = documentService
        }
        val fs = service(provider, providerId, FsApiRemoteApiDescriptorImpl, fsApi as FsApi, scope)
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        new(DocumentFileEntity::class) {
          document = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.makeText("UNSAVED2")
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = log
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          editLogEntity = log
          fileAddress = FileAddress(host, path)
          operationsSinceLastSave = OTStorage.empty
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
        new(FsService::class) {
          api = FsApiRemoteApiDescriptorImpl.apiFqn
          this.provider = legacyProvider
          sourceOfTruth = fs
          os = Os.Linux
          servingHost = hostEntity
          caseSensitivity = true
          hostName = "host"
          roots = emptyList()
          userHome = null
          hostId = host
        }
      }
      FsUndoableModelImpl(fsService, history, Channel(Channel.UNLIMITED), documentApiUnused(), false).deleteFile(path)
      assertEquals(listOf("save", "delete"), events)
    }

  // Saving a new file (a create mode) found no content before it, returned success and wrote nothing.
  @Test
  fun `writing a file that does not exist yet writes it and records it as created`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val host = HostId(UID.random())
      val path = ProtocolPath.of("/ws/new.txt", Os.Linux)
      val stored = ContentStorageApi.BlobObjectHandle(UID.random(), Blob(ByteArray(0)), DetectedCharset.DEFAULT, 1)
      val written = mutableListOf<ProtocolPath>()
      val history = object : FsApiWithHistory {
        override suspend fun deleteFileStoreContent(path: ProtocolPath) = TODO()
        override suspend fun deleteDirectoryStoreContent(root: ProtocolPath) = TODO()
        override suspend fun readFileStoreContent(path: ProtocolPath) = RpcResult.failure(IOError.FileNotFound("not yet"))
        override suspend fun isTooLargeToStoreContents(path: ProtocolPath) = TODO()
        override suspend fun writeFile(path: ProtocolPath, content: ContentStorageApi.BlobObjectHandle, expectedHash: Blob?, openMode: OpenMode) =
          RpcResult.success(content.fileHash).also { written += path }
        override suspend fun createDirectoryAll(path: ProtocolPath) = TODO()
        override suspend fun writeFileStoreContents(path: ProtocolPath, byteStream: kotlinx.coroutines.channels.ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode) = TODO()
      }
      val fsService = change { new(FsService::class) { servingHost = new(HostEntity) { it[HostEntity.HostIdAttr] = host } } }
      val changes = Channel<FileModificationResult>(Channel.UNLIMITED)
      val storage = ContentStorageApiRemoteApiDescriptorImpl.clientStub { _, _ -> stored }
      assertNull(FsUndoableModelImpl(fsService, history, changes, storage, false).writeFile(path, "text".encodeToByteArray(), OpenMode.Create))
      assertEquals(listOf(path), written)
      assertEquals(FileModificationResult.FileChange(FileAddress(host, path), ContentChange(contentBefore = null, contentAfter = stored)),
                   changes.tryReceive().getOrNull())
    }

  private fun documentApiUnused(): fleet.api.workspace.document.ContentStorageApi =
    java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(fleet.api.workspace.document.ContentStorageApi::class.java)) { _, _, _ -> error("unused") }
      as fleet.api.workspace.document.ContentStorageApi

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope): ServiceEntity2 {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
    return service
  }
}
