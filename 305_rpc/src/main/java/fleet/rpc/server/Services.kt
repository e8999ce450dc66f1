package fleet.rpc.server

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcMessage

/** A service as the server calls it: its descriptor and the object that does the work. */
class ServiceImplementation(val remoteApiDescriptor: RemoteApiDescriptor<*>, val impl: Any)

/** Finds the service that a call names; null when this locator does not serve it. */
fun interface RpcServiceLocator {
  fun resolve(serviceId: InstanceId): ServiceImplementation?
}

class MapServiceLocator(private val services: Map<InstanceId, ServiceImplementation>) : RpcServiceLocator {
  override fun resolve(serviceId: InstanceId): ServiceImplementation? = services[serviceId]
}

/** Asks this locator first, then [other]. */
fun RpcServiceLocator.then(other: RpcServiceLocator): RpcServiceLocator = RpcServiceLocator { id -> resolve(id) ?: other.resolve(id) }

/** Wraps the execution of each call request that a server answers. */
fun interface RpcExecutorMiddleware {
  suspend fun execute(request: RpcMessage.CallRequest, execute: suspend (RpcMessage.CallRequest) -> RpcMessage): RpcMessage

  /** The middleware that only executes. */
  companion object : RpcExecutorMiddleware {
    override suspend fun execute(request: RpcMessage.CallRequest, execute: suspend (RpcMessage.CallRequest) -> RpcMessage): RpcMessage =
      execute(request)
  }
}

/** This middleware around [other]: this one sees the request first. */
operator fun RpcExecutorMiddleware.plus(other: RpcExecutorMiddleware): RpcExecutorMiddleware {
  val outer = this
  return RpcExecutorMiddleware { request, execute -> outer.execute(request) { r -> other.execute(r, execute) } }
}
