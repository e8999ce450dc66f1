package fleet.workspace.debug

import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.debug.DebugBackendService
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.suspension
import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.service
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebuggerId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class DebugSuspensionBackendTest {
  // A debug adapter that stops (a breakpoint hit) reaches the workspace as the Suspended state of its session: the
  // session gets a suspension whose backend is the legacy debug service mirrored from the endpoint of the service
  // that serves the session, so its stacks and variables can be fetched and the debug view opens.
  @Test
  fun aSuspendedSessionGetsASuspensionOnTheMirroredDebugBackend(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val hostId = HostId(UID.random())
    val (service, legacyBackend, session) = change {
      val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = hostId }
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
      val serviceEntity = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId("debug")
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      val legacy = new(ServiceProviderEntity::class) {
        processId = UID.random()
        presentableName = "Debug Adapter Protocol"
        route = endpoint.route
        sourceOfTruth = endpoint
        host = hostEntity
      }
      val legacyBackend = new(DebugBackendService::class) {
        api = fqn.fqn
        this.provider = legacy
        sourceOfTruth = serviceEntity
      }
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("run-ws"), JsonObject(emptyMap())) }
      Triple(checkNotNull(provider.service(DebugBackendApi)), legacyBackend, session)
    }
    consumeSessionEvent(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), service, session)
    assertEquals(legacyBackend, change { session.suspension?.backend })
  }
}
