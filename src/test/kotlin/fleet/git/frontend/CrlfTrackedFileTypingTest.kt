package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.insert
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.DetectedCharset
import fleet.api.ExecApi
import fleet.api.ExecApiRemoteApiDescriptorImpl
import fleet.api.FileAddress
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalExecApi
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.frontendCoreExtensions
import fleet.frontend.document.mutate
import fleet.git.common.GitBinary
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.Blob
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class CrlfTrackedFileTypingTest {
  // A file committed with CRLF line ends: its document holds the text with "\n" (as read from disk), and the head
  // watcher makes the document of its HEAD version from git's output. Each typed edit composes onto the head diff's edit
  // of the document; a HEAD text longer by its "\r"s gave an edit from a text of another length, and the key was refused.
  @Test
  fun `a key typed into a git-tracked file with CRLF line ends goes in`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    assertEquals("one\ntwo\nthree", typedIntoTrackedCrlfFile(staged = false))
    coroutineContext.cancelChildren()
  }

  // The same file with a change staged (git add): the staged version's document, made from the blob in git's index, gives
  // the staged diff's edit of the document, onto which each typed edit composes as well.
  @Test
  fun `a key typed into a CRLF file with a staged change goes in`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    assertEquals("one staged\ntwo\nthree", typedIntoTrackedCrlfFile(staged = true))
    coroutineContext.cancelChildren()
  }

  private suspend fun CoroutineScope.typedIntoTrackedCrlfFile(staged: Boolean): String {
    val dir = Files.createTempDirectory("crlf-repo").toFile()
    Files.write(dir.resolve("a.txt").toPath(), "one\r\ntwo\r\n".toByteArray())
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q")
    git("add", "a.txt")
    git("commit", "-q", "-m", "one")
    if (staged) {
      Files.write(dir.resolve("a.txt").toPath(), "one staged\r\ntwo\r\n".toByteArray())
      git("add", "a.txt")
    }
    val oid = Oid(git("rev-parse", "HEAD"))
    val gitPath = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }

    val host = host()
    val transactor = transactor()
    val pluginScope = PluginScope(FrontendPlugin, transactor + coroutineContext)
    val address = FileAddress(host.hostId, ProtocolPath.of(dir.resolve("a.txt").path, Os.Linux))
    val (repository, document, documentFile) = change {
      pluginScope.contribute(this) { frontendCoreExtensions() }
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
        it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(if (staged) "one staged\ntwo\n" else "one\ntwo\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val documentFile = new(DocumentFileEntity::class) {
        this.document = document
        fileAddress = address
        editLogEntity = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        operationsSinceLastSave = OTStorage.empty
        savedLineSeparator = LineEnding.CRLF
        lineSeparator = LineEnding.CRLF
        readCharset = DetectedCharset.Charset("UTF-8")
        writeCharset = DetectedCharset.Charset("UTF-8")
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0L
      }
      Triple(RepositoryEntity(shared, GitRef.Commit(oid, oid.oid.take(7))), document, documentFile)
    }
    val gitBinary = GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux))
    GitHeadWatcherUpdateDocumentHeadContentClosure4x2(repository, address, oid, document, documentFile).invoke(gitBinary)
    if (staged) {
      // as the watcher of the index loads the staged blob of an open file
      val blob = git("rev-parse", ":a.txt")
      val content = loadBlob(gitBinary, repository, blob)
      change { createOrUpdateStagedState(null, address, blob, content, 1L, repository) }
    }

    val worker = launch { updateGitDocumentVsHeadDiff(pluginScope) }
    withTimeout(10_000) {
      transactor.dbState.first { asOf(it) { lookupDocumentDiff(document, DiffType.HEAD).any { !staged || it.stagedDiff != null } } }
    }
    change { document.mutate(this) { it.insert(it.text.charCount, "three") } }
    worker.cancel()
    return transactor.lastKnownDb.let { asOf(it) { document.text.toString() } }
  }

  // A host whose file system and processes are served as the in-process file-system daemon serves them.
  private suspend fun CoroutineScope.host(): Host {
    val hostId = HostId(UID.random())
    val scope = this
    return change {
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "fsd"
        it[ServiceProvider2.ProviderIdAttr] = ProviderId(UID.random())
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
          e[TopologyEndpointEntity.presentableNameAttr] = "fsd"
        }
        it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), hostId))
      }
      val fsInfo = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(Root.Unix)))
      for ((descriptor, impl, meta) in listOf(Triple(FsApiRemoteApiDescriptorImpl, LocalFsApi(servingHost = hostId), fsInfo),
                                              Triple(ExecApiRemoteApiDescriptorImpl, LocalExecApi() as ExecApi, JsonObject(emptyMap())))) {
        val fqn = ApiFqn(descriptor.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId(UID.random().toString())
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = meta
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = provider.providerId to fqn
        }
        @Suppress("UNCHECKED_CAST")
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl as RemoteApi<Any>, descriptor as RemoteApiDescriptor<RemoteApi<Any>>, scope)
        }
      }
      for ((contract, instance) in listOf(Host to Host(provider), Filesystem to Filesystem(provider))) {
        new(ContractMatch) {
          it[ContractMatch.indexEntryAttr] = new(ContractIndexEntry) { e -> e[ContractIndexEntry.contractAttr] = contract }
          it[ContractMatch.providerAttr] = provider
          it[ContractMatch.instanceAttr] = instance
        }
      }
      Host(provider)
    }
  }
}
