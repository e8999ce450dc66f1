/*
 * Maps RPC service ids to local implementations for the workspace at route, checking ownership and
 * wrapping the implementation's descriptor and instance.
 */
package fleet.workspace.topology

import fleet.common.topology.impl.impl
import fleet.common.topology.impl.instance
import fleet.common.topology.route
import fleet.common.topology.serviceById
import fleet.rpc.core.InstanceId
import fleet.rpc.server.RpcServiceLocator
import fleet.rpc.server.ServiceImplementation
import fleet.util.UID

class WorkspaceServiceLocator(val route: UID) : RpcServiceLocator {
  /**
   * Unknown ids return null, but a known service owned by another route, or with no
   * implementation, throws instead.
   */
  override fun resolve(serviceId: InstanceId): ServiceImplementation? = serviceById(serviceId)?.let { service ->
    check(service.provider.route == route) { "Invariant broken: accessing $serviceId owned by ${service.provider.route} as $route" }
    service.impl?.instance?.let { implementation ->
      ServiceImplementation(implementation.remoteApiDescriptor, implementation.impl)
    } ?: error("Workspace has no implementation for service $serviceId, the call should not have been routed here")
  }
}
