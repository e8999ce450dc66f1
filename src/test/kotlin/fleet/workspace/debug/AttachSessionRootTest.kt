package fleet.workspace.debug

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.RpcResult
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.ProjectRootsHookService
import fleet.common.debug.SupportedDebuggers
import fleet.common.debug.createDebugSessionEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.markProjectRoot
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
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
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugBackendApiRemoteApiDescriptorImpl
import fleet.protocol.debug.DebugQueryFailure
import fleet.protocol.debug.DebuggerId
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.lang.reflect.Proxy
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonObject

class AttachSessionRootTest {
  // Attach to Process (LLDB) asks for a task that names no project root; its session was started under the first root
  // ready for LLDB, a cargo project's folder, and the adapter gets only the breakpoints of the files under a session's
  // root, so a breakpoint in the workspace's main.c never stopped the attached process. The session now takes the
  // outermost root that holds the ready one: the workspace's folder.
  @Test
  fun anAttachSessionIsStartedUnderTheWorkspaceFolder(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val started = CompletableDeferred<ProjectRootId>()
    val api = Proxy.newProxyInstance(DebugBackendApi::class.java.classLoader, arrayOf(DebugBackendApi::class.java)) { _, method, args ->
      if (method.name == "startSession") started.complete(args[2] as ProjectRootId)
      RpcResult.failure(DebugQueryFailure.Failure("no adapter here"))
    } as DebugBackendApi
    val hostId = HostId(UID.random())
    fun dir(vararg names: String) = FileAddress(hostId, ProtocolPath(Root.Unix, names.toList()))
    val workspace = change {
      val workspace = markProjectRoot(null, dir("ws"), "text_index", ConfiguratorId("workspace"))
      val cargo = markProjectRoot(null, dir("ws", "rs"), "rust", ConfiguratorId("rust"))
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = hostId
        it[TopologyEndpointEntity.presentableNameAttr] = "Debug Adapter Protocol"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Debug Adapter Protocol"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
      }
      val fqn = ApiFqn(DebugBackendApi.descriptor.fqn)
      val service = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId("debug")
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = service
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(api, DebugBackendApiRemoteApiDescriptorImpl, this@runBlocking)
      }
      new(SupportedDebuggers) {
        it[SupportedDebuggers.ServiceProviderAttr] = provider
        it[SupportedDebuggers.SupportedDebuggersAttr] = listOf(DebuggerId("LLDB"))
      }
      val legacy = new(ServiceProviderEntity::class) {
        processId = UID.random()
        presentableName = "Debug Adapter Protocol"
        route = endpoint.route
        sourceOfTruth = endpoint
        host = new(HostEntity) { it[HostEntity.HostIdAttr] = hostId }
      }
      val hook = new(ProjectRootsHookService::class) {
        this.api = "ProjectRootsHookApi"
        this.provider = legacy
      }
      new(SharedProjectRootStatusEntity::class) {
        root = cargo
        projectRootService = hook
        status = ProjectRootStatus.Ready
      }
      shared {
        val runNode = RunNodeEntity("4242 loop")
        new(RunTaskRequestEntity) {
          it[RunTaskRequestEntity.RunTaskAttr] = RunTask("4242 loop", TaskType("lldb-attach"), FileAddress.INVALID, JsonObject(emptyMap()))
          it[RunTaskRequestEntity.IsHiddenAttr] = false
          it[RunTaskRequestEntity.RunNodeEntityAttr] = runNode
        }
        createDebugSessionEntity(DebuggerId("LLDB"), runNode, JsonObject(emptyMap()))
      }
      workspace
    }
    val worker = launch { debugSessionWorker(PluginScope(DebugWorkspacePlugin, EmptyCoroutineContext)) }
    assertEquals(workspace.id, withTimeout(10_000) { started.await() })
    worker.cancel()
  }
}
