package fleet.workspace.fs

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.ScanApi
import fleet.api.ScanApiRemoteApiDescriptorImpl
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.ProjectRootsHookService
import fleet.common.ScanApiService
import fleet.common.fs.BatchFsWatcherCallback
import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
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
import fleet.kernel.rete.Rete
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.rpc.client.RpcClientDisconnectedException
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class WatchBatchResumedScanTest {
  // The connection to the scan service dropped after a scan had found a.txt and b.txt had come: the scan resumed from
  // the last update and sent only c.txt, and the batch watcher reported a.txt and b.txt as gone.
  private fun resumedScanBatches(watch: (SharedWorkspaceRootEntity, SharedProjectRootEntity, BatchFsWatcherEntity) -> suspend CoroutineScope.() -> Unit):
    List<Pair<Set<String>, Set<String>>> = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    fun file(name: String) = ProtocolPath.of("/ws/$name", Os.Linux)
    val scanApi = object : ScanApi {
      override suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?): Flow<Update> = flow {
        if (timestamp == null) {
          emit(Update.New(ScanTimestamp(1), file("a.txt")))
          emit(Update.ScanFinished(ScanTimestamp(2), file("")))
          emit(Update.New(ScanTimestamp(3), file("b.txt")))
          throw RpcClientDisconnectedException()
        }
        emit(Update.New(ScanTimestamp(4), file("c.txt")))
        emit(Update.ScanFinished(ScanTimestamp(5), file("")))
        awaitCancellation()
      }
    }
    val batches = mutableListOf<Pair<Set<String>, Set<String>>>()
    val second = CompletableDeferred<Unit>()
    val callback = object : BatchFsWatcherCallback {
      override suspend fun onBatchUpdate(oldFiles: Set<FileAddress?>, newFiles: Set<FileAddress?>) {
        batches += oldFiles.map { it!!.path.components.last() }.toSet() to newFiles.map { it!!.path.components.last() }.toSet()
        if (batches.size == 2) second.complete(Unit)
      }
    }
    val scope = this
    val (root, projectRoot, watchEntity) = change {
      val providerId = ProviderId(UID.random())
      val provider2 = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = new(TopologyEndpointEntity) { e ->
          e[TopologyEndpointEntity.routeAttr] = UID.random()
          e[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          e[TopologyEndpointEntity.runningOnHostIdAttr] = host
          e[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
        }
      }
      val fqn = ApiFqn(ScanApiRemoteApiDescriptorImpl.apiFqn)
      val service2 = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider2
        it[ServiceEntity2.InstanceIdAttr] = InstanceId(fqn.fqn)
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service2
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(scanApi, ScanApiRemoteApiDescriptorImpl, scope)
      }
      val ws = FileAddress(host, file(""))
      val root = new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = ws }
      val projectRoot = shared {
        val hostEntity = new(HostEntity) { it[HostEntity.hostIdAttr] = host }
        val provider = new(ServiceProviderEntity::class) {
          presentableName = "vm"; route = UID.random(); processId = UID.random(); this.host = hostEntity
        }
        new(ScanApiService::class) { api = fqn.fqn; this.provider = provider; servingHost = hostEntity; os = Os.Linux; sourceOfTruth = service2 }
        val hooks = new(ProjectRootsHookService::class) { api = "fleet.api.ProjectRootsHookApi"; this.provider = provider }
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.FileAddressAttr] = ws
          it[SharedProjectRootEntity.TagAttr] = Tag("scan", ws)
        }.also { r -> new(SharedProjectRootStatusEntity::class) { this.root = r; projectRootService = hooks; status = ProjectRootStatus.Ready } }
      }
      Triple(root, projectRoot, new(BatchFsWatcherEntity) {
        it[BatchFsWatcherEntity.filePathSuffixAttr] = emptyList()
        it[BatchFsWatcherEntity.sharedWorkspaceRootEntityAttr] = root
        it[BatchFsWatcherEntity.callbackAttr] = callback
      })
    }
    val reteJob = SupervisorJob()
    launch(Rete(CoroutineScope(transactor() + reteJob)) + reteJob, block = watch(root, projectRoot, watchEntity))
    try {
      withTimeout(10_000) { second.await() }
    }
    finally {
      reteJob.cancel()
    }
    batches
  }

  private val expected = listOf(emptySet<String>() to setOf("a.txt"), setOf("a.txt") to setOf("a.txt", "b.txt", "c.txt"))

  @Test
  fun `the batch watcher keeps the files found before its scan resumed`() =
    assertEquals(expected, resumedScanBatches { root, projectRoot, watchEntity -> { watchBatchBody(root, projectRoot, watchEntity) } })

  @Test
  fun `the batch watcher closure keeps the files found before its scan resumed`() =
    assertEquals(expected, resumedScanBatches { root, projectRoot, watchEntity -> { WatcherWatchBatchClosure2x1(root, projectRoot, watchEntity).invoke(this) } })
}
