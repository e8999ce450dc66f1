/*
 * For every RemoteFsdEndpointsEntity, opens a Fleet RPC client over a ktor transport and runs a
 * worker body under it. putProvider is the shared step behind the Reset and Put handlers in the
 * sibling classes. It turns one remote Provider into a topology endpoint, an optional host, a
 * service provider and one proxied service per capability. Every endpoint it creates is recorded
 * on the holder, so a later reset can delete exactly those.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.topology.EndpointDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.impl.createOrReplaceTopologyEndpoint
import fleet.common.topology.impl.newServiceProvider
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.net.HttpClientApi
import fleet.rpc.client.ClientId
import fleet.rpc.client.FleetClient
import fleet.rpc.client.withFleetClient
import fleet.rpc.core.Serialization
import fleet.rpc.ktor.ktorTransportFactory
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonObject

private val logger : KLogger = KLoggers.logger("fleet.supervisor.impl.ship.RemoteFsd")

suspend fun remoteFsdWorker(httpClientApi: HttpClientApi, serialization: Serialization) {
  // The block runs once per matching holder entity, and each run gets a fresh random ClientId, so
  // no two holders share a client.
  launchOnEach(RemoteFsdEndpointsEntity.each()) { endpointsHolder ->
    val clientId = ClientId(UID.random())
    // The transport closure captures the holder and the client id, so the connection is tied to
    // this holder.
    val transport = ktorTransportFactory(
      httpClientApi.httpClientEngine(),
      RemoteFsdRemoteFsdWorkerTransportClosure2x1(endpointsHolder, clientId)
    )
    // one process id for every endpoint this remote fsd registers
    val staticProcessId = ProcessId(UID.random())
    withFleetClient(
      clientId,
      transport,
      { serialization },
      body = RemoteFsdRemoteFsdWorkerClosure2x2(endpointsHolder, staticProcessId)
    )
  }
}

/**
 * Each call appends one endpoint to holder's endpointsAttr;
 * RemoteFsdRemoteFsdWorkerClosure2x2x1x1x1x2 relies on that list to clear old endpoints before a
 * reset.
 */
internal fun ChangeScope.putProvider(
  providerId: ProviderId,
  provider: Provider,
  processId: ProcessId,
  fleetClient: FleetClient,
  holder: RemoteFsdEndpointsEntity,
) {
  val endpointDescription = EndpointDescription(
    processId = processId,
    hostId = provider.runningOnHostId,
    label = "remote fsd"
  )

  // The endpoint for provider.route is created or replaced in the default part, then added to the
  // holder's endpoint list.
  val endpoint = createOrReplaceTopologyEndpoint(
    defaultPart,
    provider.route,
    endpointDescription
  ).also {
    add(holder, RemoteFsdEndpointsEntity.endpointsAttr, it)
  }

  // An existing HostEntity with the same hostId is reused, otherwise one is created; a null
  // presentableName makes the label "null host" through Kotlin string concatenation, and a null
  // servingHostId skips the host step entirely.
  val host = provider.servingHostId?.let { hostId ->
    withDefaultPart(defaultPart) {
      entity(HostEntity.hostIdAttr, hostId)
      ?: new(HostEntity) {
        it[HostEntity.labelAttr] = provider.presentableName + " host"
        it[HostEntity.hostIdAttr] = hostId
      }
    }
  }

  // A missing presentableName falls back to "unnamed" here.
  val providerEntity = newServiceProvider(
    topologyEndpoint = endpoint,
    presentableName = provider.presentableName ?: "unnamed",
    providerId = providerId,
    servingHostId = provider.servingHostId,
    meta = provider.meta,
  )
  // One ServiceEntity is created per capability, in the provider's part; a null meta becomes an
  // empty JsonObject.
  for ((apiFqn, serviceDescription) in provider.capabilities) {
    val service2 = withPartOf(providerEntity) {
      ServiceEntity(
        instanceId = serviceDescription.instanceId,
        serviceName = apiFqn,
        meta = serviceDescription.meta ?: JsonObject(emptyMap()),
        provider = providerEntity
      )
    }

    // Binds the service to an Implementation.Proxy built from this client's invocation handler
    // factory and service proxy.
    new(ImplementationContainer) {
      it[ImplementationContainer.serviceAttr] = service2
      it[ImplementationContainer.implAttr] = Implementation.Proxy(fleetClient.invocationHandlerFactory, fleetClient.asServiceProxy())
    }
  }
}
