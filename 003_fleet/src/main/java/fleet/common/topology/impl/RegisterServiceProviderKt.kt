/*
 * Records a process's services in a database change scope as a topology endpoint, a service
 * provider attached to it, and one service entity per registered API. registerServiceProvider
 * creates the endpoint, tags it with a DispatchMarker and creates the provider. It then runs the
 * caller's registration block, which adds services and gathers provider metadata; that metadata is
 * written to the provider only after the block returns. createOrReplaceTopologyEndpoint makes sure
 * a host record exists, then reuses the endpoint for a route or replaces it when the process id
 * differs.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.EndpointDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.topology.TOPOLOGY_SERVICE_ID
import fleet.api.topology.TopologyApi
import fleet.api.workspace.LOG_COLLECTOR_SERVICE_ID
import fleet.api.workspace.LogCollector
import fleet.common.topology.ApiRegistration
import fleet.common.topology.Contract
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.servingHostKey
import fleet.kernel.rebase.REMOTE_KERNEL_SERVICE_ID
import fleet.kernel.rebase.RemoteKernel
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun ChangeScope.registerServiceProvider(
  targetPartition: Int,
  presentableName: String,
  providerId: ProviderId,
  route: UID,
  runningOnHostId: HostId,
  calleeScope: CoroutineScope,
  body: ApiRegistration.() -> Unit,
): ServiceProvider2 {
  // The process id is a fresh random UID on each call, not a value supplied by the caller.
  val topologyEndpoint =
    newTopologyEndpoint(
      targetPartition = targetPartition,
      presentableName = presentableName,
      route = route,
      runningOnHostId = runningOnHostId,
      processId = ProcessId(UID.random())
    )

  DispatchMarker.new {
    it[DispatchMarker.TopologyEndpointAttr] = topologyEndpoint
  }

  // Passing a null servingHostId means no serving-host key is added, so the provider's metadata
  // starts as null.
  val provider = newServiceProvider(
    topologyEndpoint = topologyEndpoint,
    providerId = providerId,
    presentableName = presentableName,
    servingHostId = null
  )

  // Metadata from put calls collects here under each key's string, and a repeated key overwrites
  // the earlier value.
  val metaMap = mutableMapOf<String, JsonElement>()
  val reg = object : ApiRegistration {
    override fun <V> put(key: Contract.MetaKey<V>, value: V) {
      metaMap[key.key] = Json.encodeToJsonElement(key.valueSerializer, value)
    }

    override fun <A : RemoteApi<M>, M : Any> register(
      remoteApiDescriptor: RemoteApiDescriptor<A>,
      implementation: A,
      meta: M,
      metaSerializer: KSerializer<M>,
    ) {
      val apiFqn = remoteApiDescriptor.apiFqn
      // well-known APIs are served under fixed instance ids
      val id = when (apiFqn) {
        TopologyApi::class.qualifiedName -> TOPOLOGY_SERVICE_ID
        RemoteKernel::class.qualifiedName -> InstanceId(REMOTE_KERNEL_SERVICE_ID)
        LogCollector::class.qualifiedName -> LOG_COLLECTOR_SERVICE_ID
        else -> InstanceId("${apiFqn}#${UID.random()}")
      }
      val fqn = ApiFqn(apiFqn)

      // The service entity goes into targetPartition, while its implementation binding below is
      // created with default partition 1.
      val serviceEntity = this@registerServiceProvider.withDefaultPart(targetPartition) {
        ServiceEntity2(id, fqn, meta, metaSerializer, provider)
      }

      this@registerServiceProvider.withDefaultPart(1) {
        initServiceImplementation(
          serviceEntity = serviceEntity,
          implementation = implementation,
          remoteApiDescriptor = remoteApiDescriptor,
          calleeScope = calleeScope
        )
      }
    }
  }
  // The block runs after the provider exists, because register links each service to it.
  reg.body()

  // If nothing was put, metaAttr keeps null rather than an empty map.
  if (metaMap.isNotEmpty()) {
    provider[ServiceProvider2.metaAttr] = metaMap
  }

  return provider
}

@ApiStatus.Internal
fun ChangeScope.newTopologyEndpoint(
  targetPartition: Int,
  presentableName: String = "unnamed",
  route: UID,
  runningOnHostId: HostId,
  processId: ProcessId
): TopologyEndpointEntity = withDefaultPart(targetPartition) {
  TopologyEndpointEntity(
    route,
    processId,
    runningOnHostId,
    presentableName,
  )
}

@ApiStatus.Internal
fun ChangeScope.newServiceProvider(
  topologyEndpoint: TopologyEndpointEntity,
  presentableName: String = "unnamed",
  providerId: ProviderId,
  servingHostId: HostId?,
  meta: Map<String, JsonElement>? = null,
): ServiceProvider2 = withPartOf(topologyEndpoint) {
  // A serving host id is serialized under servingHostKey and wins over an entry with the same key;
  // null meta becomes a one-entry map.
  val meta = if (servingHostId != null)
    (meta ?: emptyMap()) + (servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), servingHostId))
  else
    meta
  ServiceProvider2.new {
    it[ServiceProvider2.endpointAttr] = topologyEndpoint
    it[ServiceProvider2.providerIdAttr] = providerId
    it[ServiceProvider2.providerPresentableNameAttr] = presentableName
    it[ServiceProvider2.metaAttr] = meta
  }
}

fun ChangeScope.createOrReplaceTopologyEndpoint(
  targetPartition: Int,
  route: UID,
  description: EndpointDescription,
): TopologyEndpointEntity {
  // The endpoint is looked up by route before the host step, so the host step cannot affect this
  // result.
  val existingEndpoint = entity(TopologyEndpointEntity.routeAttr, route)
  // A host is created only when no host has this id. A presentableName of "Editor" gives the label
  // "Editor host", and a null name gives "null host".
  withDefaultPart(targetPartition) {
    entity(HostEntity.hostIdAttr, description.runningOnHostId)
      ?: HostEntity.new {
        it[HostEntity.labelAttr] = description.presentableName + " host"
        it[HostEntity.hostIdAttr] = description.runningOnHostId
      }
  }

  if (existingEndpoint == null) {
    return newTopologyEndpoint(
      targetPartition = targetPartition,
      presentableName = description.presentableName ?: "unnamed",
      route = route,
      runningOnHostId = description.runningOnHostId,
      processId = description.processId
    )
  }

  // With the same route and process id, the old endpoint is returned unchanged even if its name or
  // host differ. A different process id deletes it and builds a new one.
  if (existingEndpoint.processId != description.processId) {
    logger.info { "Removing existing provider [${existingEndpoint}] as it has the same provider id as the new one [${description}]" }
    existingEndpoint.delete()

    return newTopologyEndpoint(
      targetPartition = targetPartition,
      presentableName = description.presentableName ?: "unnamed",
      route = route,
      runningOnHostId = description.runningOnHostId,
      processId = description.processId
    )
  }

  // don't change anything
  return existingEndpoint
}
