package fleet.common.topology

import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.protocol.debug.DebugBackendApi
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class LegacyProviderServiceTest {
  // A project root's status names the provider in its mirrored (legacy) form, a debug session looks the debug backend
  // up through it: the service is the one that the provider of the same endpoint serves.
  @Test
  fun theMirroredProviderGivesTheServiceOfItsEndpoint(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val hostId = HostId(UID.random())
    val (legacy, provider) = change {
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
      new(ServiceEntity2) {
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
      legacy to provider
    }
    assertEquals(provider, change { legacy.service(DebugBackendApi)?.provider })
  }
}
