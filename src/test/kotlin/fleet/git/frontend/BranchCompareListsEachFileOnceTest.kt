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
import fleet.api.name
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
import fleet.git.common.GitBinary
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class BranchCompareListsEachFileOnceTest {
  // Branch popup › a branch's ⋮ › Compare with '<current>' opens the files that differ between that branch and the head
  // (left the branch, right the head: GitDiffTarget.Range). The list was made with git show over the range, which lists
  // each commit's own changes: a file changed by two commits of the range stood twice, and a file added then removed
  // in it stood as Removed and Added although neither side has it.
  @Test
  fun `a range lists the files that differ between its two commits, each once`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("branch-compare-repo").toFile()
    fun git(vararg args: String): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main")
    dir.resolve("a.txt").writeText("a\n")
    git("add", "a.txt")
    git("commit", "-q", "-m", "1")
    git("checkout", "-q", "-b", "f")
    dir.resolve("a.txt").writeText("a\nb\n")
    git("commit", "-q", "-a", "-m", "2")
    dir.resolve("a.txt").writeText("a\nb\nc\n")
    dir.resolve("n.txt").writeText("n\n")
    git("add", ".")
    git("commit", "-q", "-m", "3")
    git("rm", "-q", "n.txt")
    git("commit", "-q", "-m", "4")
    val main = Oid(git("rev-parse", "main"))
    val f = Oid(git("rev-parse", "f"))
    val gitPath = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    val repository = change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      RepositoryEntity(shared, GitRef.Commit(f, f.oid.take(7)))
    }
    // as the directory diff of Compare with 'f' on main's row loads its files (GitRevisionDiffTabEntityLoadRevisionChangesChangesClosure3x1)
    val deltas = withTimeout(30_000) { GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux)).diffCommits(repository, main, f) }
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(listOf(GitFileStatus.Modified to "a.txt"), deltas.map { it.status to it.newPath?.name })
  }
}

// A host whose file system and processes are served in this process (as in CrlfTrackedFileTypingTest).
internal suspend fun CoroutineScope.host(): Host {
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
