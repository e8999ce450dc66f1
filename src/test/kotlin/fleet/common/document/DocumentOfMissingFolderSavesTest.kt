package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import andel.text.charSequence
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.LocalFsApi
import fleet.api.LocalWatchApi
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.api.WatchApiRemoteApiDescriptorImpl
import fleet.api.fileHash
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class DocumentOfMissingFolderSavesTest {
  // A debug stop in a frame of Rust's std opens a document for /rustc/<hash>/library/core/src/ops/function.rs, a folder
  // that this machine does not have: the workspace's document workers (one body per document, as WorkspaceExtensions
  // runs them) watch that file, and from then on Ctrl+S and Exit saved nothing, in that document or any other.
  @Test
  fun `documents save after a document of a file in a missing folder is opened`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ws = Files.createTempDirectory("ws")
    val notes = ws.resolve("notes.md").also { Files.writeString(it, "notes\n") }
    val missing = ws.resolve("rustc/library/core/src/ops/function.rs")
    val host = HostId(UID.random())
    val (notesFile, missingFile) = change {
      filesystem(host, this@runBlocking)
      document(host, notes, "notes\n", null) to document(host, missing, "", IOError.FileNotFound(missing.toString()))
    }
    val workers = launch {
      DocumentEntity.each().mapNotNull { document -> document.documentFileEntity?.let { it to document } }
        .launchOnEach { (documentFile, document) -> runDocumentWorkers(documentFile, document) }
    }
    change {
      DbMutableDocument(notesFile.document!!, this).edit(Operation.insertAt(6L, "after debug\n", 6L))
      DbMutableDocument(missingFile.document!!, this).edit(Operation.insertAt(0L, "kept\n", 0L))
    }
    val api = DocumentApiImpl(0)
    withTimeout(10_000) {
      assertEquals(null, api.save(notesFile.documentFileId(), OpenMode.Existing, false))
      assertEquals(null, api.save(missingFile.documentFileId(), OpenMode.Create, false))
    }
    assertEquals("notes\nafter debug\n", Files.readString(notes))
    assertEquals("kept\n", Files.readString(missing))
    workers.cancel()
    ws.toFile().deleteRecursively()
  }

  // A file made later with its folders (the user keymap of a fresh home, written from "Open Keymap JSON") is read as soon
  // as it is there: the document workers' watch of it hears of it through the folders made on the way.
  @Test
  fun `a document of a file in a missing folder loads the file once it is made`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val ws = Files.createTempDirectory("ws")
    val made = ws.resolve("keymap/new/user.json")
    val host = HostId(UID.random())
    val file = change { filesystem(host, this@runBlocking); document(host, made, "", IOError.FileNotFound(made.toString())) }
    val workers = launch { runDocumentWorkers(file, file.document!!) }
    delay(1000)
    Files.createDirectories(made.parent)
    Files.writeString(made, "[]\n")
    withTimeout(10_000) { while (file.document!!.text.charSequence().toString() != "[]\n") delay(50) }
    workers.cancel()
    ws.toFile().deleteRecursively()
  }

  // as the file is opened: a file that cannot be read gets an empty document with its load error
  internal fun ChangeScope.document(host: HostId, file: Path, text: String, loadError: IOError?): DocumentFileEntity {
    val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
    val document = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text.makeText(text)
      it[DocumentEntity.writableAttr] = true
      it[DocumentEntity.editLogAttr] = log
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
    return new(DocumentFileEntity::class) {
      this.document = document
      editLogEntity = log
      fileAddress = FileAddress(host, ProtocolPath.of(file.toString(), Os.Linux))
      operationsSinceLastSave = OTStorage.empty
      savedLineSeparator = LineEnding.LF
      lineSeparator = LineEnding.LF
      readCharset = DetectedCharset.DEFAULT
      lastReadCharset = DetectedCharset.DEFAULT
      writeCharset = DetectedCharset.DEFAULT
      hashToOverwrite = text.toByteArray().fileHash()
      writeCount = 0
      this.loadError = loadError
    }
  }

  // the host's file system and its watches, as the in-process daemon serves them
  internal fun ChangeScope.filesystem(host: HostId, scope: CoroutineScope) {
    val endpoint = new(TopologyEndpointEntity) {
      it[TopologyEndpointEntity.routeAttr] = UID.random()
      it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
      it[TopologyEndpointEntity.runningOnHostIdAttr] = host
      it[TopologyEndpointEntity.presentableNameAttr] = "Fs"
    }
    val providerId = ProviderId(UID.random())
    val provider = new(ServiceProvider2) {
      it[ServiceProvider2.ProviderPresentableNameAttr] = "Fs"
      it[ServiceProvider2.ProviderIdAttr] = providerId
      it[ServiceProvider2.EndpointAttr] = endpoint
    }
    service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope)
    service(provider, providerId, WatchApiRemoteApiDescriptorImpl, LocalWatchApi(scope) as WatchApi, scope)
    val entry = new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
    new(ContractMatch) {
      it[ContractMatch.indexEntryAttr] = entry
      it[ContractMatch.providerAttr] = provider
      it[ContractMatch.instanceAttr] = Filesystem(provider).also { fs -> fs.deserializedMeta[servingHostKey] = host }
    }
  }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope) {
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
  }
}
