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
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.transactor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class HistoryOfRepositoryFolderTest {
  // Files tree › the repository's own folder (the workspace root) › Git › File History opens the History tab filtered
  // to that folder; its list gave git the folder's path relative to the repository, empty, which git refuses
  // ("empty string is not a valid pathspec"), and the list stayed empty.
  @Test
  fun `the history of the repository's folder lists its commits`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("history-root").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main")
    dir.resolve("a.txt").writeText("a\n")
    git("add", "a.txt")
    git("commit", "-q", "-m", "first")
    dir.resolve("b.txt").writeText("b\n")
    git("add", "b.txt")
    git("commit", "-q", "-m", "second")
    val head = GitRef.Commit(Oid(git("rev-parse", "HEAD")), git("rev-parse", "--short", "HEAD"))

    // as File History of the folder makes the History tab's list (GitPathFilter.UserPath of the folder)
    val (branch, list) = historyList(dir, head) { worktree -> GitPathFilter.UserPath(worktree) }
    val kernel = transactor()
    val loader = launch { GitHistoryTabViewGitLogModelClosure2x1(branch, Channel(), list).invoke(this) }
    val loaded = withTimeoutOrNull(30_000) {
      while (asOf(kernel.lastKnownDb) { list.size } < 2) delay(50)
      true
    }
    val subjects = asOf(kernel.lastKnownDb) { list.presentation.result.map { it.first.short } }
    loader.cancel()
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(true, loaded, "the list has the two commits, it has $subjects")
  }

  // The History tab's list loads a page of 100 commits, and the next one when it is scrolled to its end; a first page of
  // exactly 100 commits was taken for the whole history (its last commit marked as the graph's end), and a branch of
  // more commits showed only its first 100.
  @Test
  fun `the history list loads the commits after a full first page`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("history-pages").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main")
    repeat(150) { git("commit", "-q", "--allow-empty", "-m", "commit $it") }
    val head = GitRef.Commit(Oid(git("rev-parse", "HEAD")), git("rev-parse", "--short", "HEAD"))

    val (branch, list) = historyList(dir, head)
    val kernel = transactor()
    val fetchRequests = Channel<Unit>()
    val loader = launch { GitHistoryTabViewGitLogModelClosure2x1(branch, fetchRequests, list).invoke(this) }
    withTimeoutOrNull(30_000) { while (asOf(kernel.lastKnownDb) { list.size } < 100) delay(50) }
    // the list is scrolled to its end
    withTimeoutOrNull(30_000) { fetchRequests.send(Unit) }
    val loaded = withTimeoutOrNull(30_000) {
      while (asOf(kernel.lastKnownDb) { list.size } < 150) delay(50)
      true
    }
    val size = asOf(kernel.lastKnownDb) { list.size }
    loader.cancel()
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(true, loaded, "the list has the 150 commits, it has $size")
  }

  // The branch main (at head) of the repository in dir, on a host served in this process, and a commit list of it with
  // the path filter that pathFilter gives for the repository's worktree.
  private suspend fun CoroutineScope.historyList(dir: File, head: GitRef.Commit, pathFilter: (FileAddress) -> GitPathFilter? = { null }):
    Pair<GitBranchEntity, GitCommitListEntity> {
    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    return change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      val repository = RepositoryEntity(shared, head)
      val branch = upsertBranch(repository, "refs/heads/main", head, local = true)
      branch to createCommitList(repository, ref = branch, pathFilter = pathFilter(worktree))
    }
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
