package fleet.git.frontend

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
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class CompareWithCommitListTest {
  // Files tree › a file's Git › Compare with Commit… lists the commits that touched the file, to pick the one to diff
  // it with. The list read git log's output as it came in blobs, not lines, and so found no commit in it: the panel
  // showed only "Choose commit to compare with".
  @Test
  fun `Compare with Commit lists the commits of the file`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("compare-commit-repo").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q")
    dir.resolve("notes.txt").writeText("alpha\n")
    git("add", "notes.txt")
    git("commit", "-q", "-m", "initial")
    dir.resolve("main.py").writeText("print(1)\n")
    git("add", "main.py")
    git("commit", "-q", "-m", "other file")
    dir.resolve("notes.txt").writeText("alpha\nbeta\n")
    git("commit", "-q", "-a", "-m", "second", "-m", "with a body")
    val head = Oid(git("rev-parse", "HEAD"))

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    val repository = change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, GitRef.Commit(head, head.oid.take(7)))
    }
    val file = ContextFile(FileAddress(host.hostId, ProtocolPath.of(dir.resolve("notes.txt").path, Os.Linux)), ContextFileType.File)
    val provider = GitChooseCommitToCompareGotoProvider(PluginScope(GitPlugin, coroutineContext), repository, listOf(file))
    val initial = Oid(git("rev-parse", "HEAD~2"))
    val commits = withTimeout(30_000) { provider.search("", emptyMap(), 100).first().items }
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(listOf("second" to head, "initial" to initial), commits.map { it.meta.subject to it.oid })
  }

  // The same menu on the repository's own folder (the workspace root in the Files tree): git took its path, empty
  // relative to the repository, for no valid path and listed nothing.
  @Test
  fun `Compare with Commit on the repository's folder lists all its commits`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("compare-commit-root").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q")
    dir.resolve("a.txt").writeText("a\n")
    git("add", "a.txt")
    git("commit", "-q", "-m", "first")
    dir.resolve("b.txt").writeText("b\n")
    git("add", "b.txt")
    git("commit", "-q", "-m", "second")
    val head = Oid(git("rev-parse", "HEAD"))

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    val repository = change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, GitRef.Commit(head, head.oid.take(7)))
    }
    val folder = ContextFile(worktree, ContextFileType.Directory)
    val provider = GitChooseCommitToCompareGotoProvider(PluginScope(GitPlugin, coroutineContext), repository, listOf(folder))
    val commits = withTimeout(30_000) { provider.search("", emptyMap(), 100).first().items }
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(listOf("second", "first"), commits.map { it.meta.subject })
  }

  // A host whose file system and processes are served in this process (as in CrlfTrackedFileTypingTest).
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
