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
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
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
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class DocumentFileWorkersLoadTest {
  // Typed and undone (nothing unsaved, but edits kept), then git rewrites the file: the document takes the
  // file's text, and the next edit (the resolved conflict copied in) composes on that text.
  @Test
  fun `an edit after a load from disk is made on the loaded text`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val file = Files.createTempFile("a", ".txt")
    Files.writeString(file, "one\ntwo\n")
    val (document, documentFile) = openDocument(file) {
      DbMutableDocument(it, this).edit(Operation.insertAt(8L, "x", 8L))
      DbMutableDocument(it, this).edit(Operation.deleteAt(8L, "x", 9L))
    }
    Files.writeString(file, "one\n<<<<<<< HEAD\nTWO\n=======\ntwo\n>>>>>>> ours\n")
    documentFile.worker(document).load()
    val loaded = document.text.charSequence().toString()
    assertEquals("one\n<<<<<<< HEAD\nTWO\n=======\ntwo\n>>>>>>> ours\n", loaded)
    change { DbMutableDocument(document, this).edit(Operation.replaceAt(0L, loaded, "one\ntwo\n", loaded.length.toLong())) }
    assertEquals("one\ntwo\n", document.text.charSequence().toString())
    Files.delete(file)
  }

  // Typed without saving, then another program rewrites the file: the typed text stays and the disk text is kept as a conflict.
  @Test
  fun `a load from disk keeps unsaved edits and records a conflict`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val file = Files.createTempFile("a", ".txt")
    Files.writeString(file, "one\ntwo\n")
    val (document, documentFile) = openDocument(file) { DbMutableDocument(it, this).edit(Operation.insertAt(8L, "x", 8L)) }
    Files.writeString(file, "changed\n")
    documentFile.worker(document).load()
    assertEquals("one\ntwo\nx", document.text.charSequence().toString())
    val conflict = documentFile.conflict!!
    assertEquals("changed\n", conflict.text)
    // The banner's Reload takes the disk text and settles the conflict.
    change { reload(this, document, conflict.hash, conflict.text) }
    assertEquals("changed\n", document.text.charSequence().toString())
    assertEquals(null, documentFile.conflict)
    assertEquals(false, documentFile.isDirty)
    Files.delete(file)
  }

  private suspend fun CoroutineScope.openDocument(file: Path, edit: ChangeScope.(DocumentEntity) -> Unit): Pair<DocumentEntity, DocumentFileEntity> {
    val host = HostId(UID.fromString("local"))
    val scope = this
    return change {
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
      val fqn = ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn)
      val service = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId("fs")
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(LocalFsApi() as FsApi, FsApiRemoteApiDescriptorImpl, scope)
      }
      val entry = new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
      new(ContractMatch) {
        it[ContractMatch.indexEntryAttr] = entry
        it[ContractMatch.providerAttr] = provider
        it[ContractMatch.instanceAttr] = Filesystem(provider).also { fs -> fs.deserializedMeta[servingHostKey] = host }
      }
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("one\ntwo\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val documentFile = new(DocumentFileEntity::class) {
        this.document = document
        editLogEntity = log
        fileAddress = FileAddress(host, ProtocolPath.of(file.toString(), Os.Linux))
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.LF
        readCharset = DetectedCharset.DEFAULT
        lastReadCharset = DetectedCharset.DEFAULT
        writeCharset = DetectedCharset.DEFAULT
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0
      }
      edit(document)
      document to documentFile
    }
  }
}
