package fleet.common.topology

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.serialization.KSerializer

 /**
  * Bundles a service entity with the serializer and descriptor needed to call it over RPC.
  */
 data class Service<A: RemoteApi<*>>(
  internal val kserializer: KSerializer<*>,
  internal val serviceEntity: ServiceEntity2,
  internal val remoteApiDescriptor: RemoteApiDescriptor<A>
)
