package fleet.rpc.client.proxy

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** What a handler is made for: the service a stub calls, on which route, through which descriptor. */
class ProxyClosure(val route: String, val serviceId: InstanceId, val descriptor: RemoteApiDescriptor<*>)

/** Makes the function that a client stub hands its calls to. */
fun interface InvocationHandlerFactory<C> {
  fun handler(closure: C): suspend (name: String, args: Array<Any?>) -> Any?
}

/** Handlers that keep each call's running time in a log line at debug level. */
fun InvocationHandlerFactory<ProxyClosure>.tracing(): InvocationHandlerFactory<ProxyClosure> {
  val inner = this
  return InvocationHandlerFactory { closure ->
    val handler = inner.handler(closure)
    val call: suspend (String, Array<Any?>) -> Any? = { name, args ->
      val start = System.nanoTime()
      try {
        handler(name, args)
      }
      finally {
        tracingLog.fine { "${closure.descriptor.apiFqn}.$name took ${(System.nanoTime() - start) / 1_000_000} ms" }
      }
    }
    call
  }
}

private val tracingLog = java.util.logging.Logger.getLogger("fleet.rpc.client.proxy")

/** Makes client stubs for services by descriptor, route and id. */
interface ServiceProxy {
  fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T

  /** Stubs whose calls go to [route] whatever route they are asked for. */
  fun setRoute(route: Any): ServiceProxy {
    val inner = this
    val fixedRoute = route
    return object : ServiceProxy {
      override fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T =
        inner.proxy(descriptor, fixedRoute, serviceId)
    }
  }
}

fun InvocationHandlerFactory<ProxyClosure>.serviceProxy(): ServiceProxy = serviceProxy(this)

@JvmName("serviceProxyOf")
fun serviceProxy(factory: InvocationHandlerFactory<ProxyClosure>): ServiceProxy = object : ServiceProxy {
  override fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T =
    descriptor.clientStub(factory.handler(ProxyClosure(route.toString(), serviceId, descriptor)))
}

/** Hands out one stub per descriptor, route and id. */
fun ServiceProxy.caching(): ServiceProxy {
  val inner = this
  val stubs = ConcurrentHashMap<Triple<String, String, InstanceId>, Any>()
  return object : ServiceProxy {
    @Suppress("UNCHECKED_CAST")
    override fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T =
      stubs.computeIfAbsent(Triple(descriptor.apiFqn, route.toString(), serviceId)) { inner.proxy(descriptor, route, serviceId) } as T

    override fun setRoute(route: Any): ServiceProxy = inner.setRoute(route).caching()
  }
}

class ServiceProxyElement(val serviceProxy: ServiceProxy) : AbstractCoroutineContextElement(ServiceProxyElement) {
  companion object : CoroutineContext.Key<ServiceProxyElement>
}

fun ServiceProxy.asContextElement(): CoroutineContext.Element = ServiceProxyElement(this)

/** The service proxy that the running coroutine was given with [asContextElement]. */
suspend fun requireServiceProxy(): ServiceProxy =
  requireNotNull(coroutineContext[ServiceProxyElement]) { "No service proxy in the coroutine context" }.serviceProxy
