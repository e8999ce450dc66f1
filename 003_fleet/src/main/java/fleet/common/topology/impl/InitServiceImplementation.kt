package fleet.common.topology.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.topology.ServiceEntity2
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.coroutines.CoroutineScope

/**
 * Links [serviceEntity] to the live object serving it in this process.
 */
internal fun <A : RemoteApi<*>> ChangeScope.initServiceImplementation(
  serviceEntity: ServiceEntity2,
  implementation: A,
  remoteApiDescriptor: RemoteApiDescriptor<A>,
  calleeScope: CoroutineScope,
) {
  new(ImplementationContainer) {
    it[ImplementationContainer.ServiceAttr] = serviceEntity
    it[ImplementationContainer.ImplAttr] = Implementation.Instance(implementation, remoteApiDescriptor, calleeScope)
  }
}
