/*
 * Registers a service implementation when applied to a change scope. It creates an
 * ImplementationContainer entity that links the service to an Implementation.Instance, which holds
 * the implementation, its descriptor and its callee scope.
 */
package fleet.common.topology.impl

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.topology.ServiceEntity2
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import kotlinx.coroutines.CoroutineScope

internal class ServiceInstanceRegistration<T : RemoteApi<*>>(
  private val service: ServiceEntity2,
  private val implementation: T,
  private val remoteApiDescriptor: RemoteApiDescriptor<T>,
  private val calleeScope: CoroutineScope,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.new(ImplementationContainer) {
      it.set(ImplementationContainer.serviceAttr, service)
      // ServiceEntity2.impl finds this container through serviceAttr, and Implementation.instance
      // then narrows what it returns.
      it.set(ImplementationContainer.implAttr, Implementation.Instance(implementation, remoteApiDescriptor, calleeScope))
    }
  }
}
