package fleet.rpc.client

import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.rpc.core.RpcMessage
import fleet.rpc.core.RpcPeer

/** Makes calls to services served somewhere on the other side of a connection. */
interface IRpcClient {
  suspend fun call(route: String, serviceId: InstanceId, descriptor: RemoteApiDescriptor<*>, method: String, args: Array<Any?>): Any?
}

/** Sees every call request before it leaves and every result before it is handed back. */
interface RpcInterceptor {
  suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest = request
  suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {}

  /** The interceptor that changes nothing. */
  companion object : RpcInterceptor
}

operator fun RpcInterceptor.plus(other: RpcInterceptor): RpcInterceptor {
  val first = this
  return object : RpcInterceptor {
    override suspend fun interceptCallRequest(request: RpcMessage.CallRequest) =
      other.interceptCallRequest(first.interceptCallRequest(request))

    override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
      first.interceptCallResult(displayName, result)
      other.interceptCallResult(displayName, result)
    }
  }
}

/** A client making its calls through [peer]. */
class RpcClient(val peer: RpcPeer, private val interceptor: RpcInterceptor = RpcInterceptor) : IRpcClient {
  init {
    // a stream's end is a result too: its meta is waited for as an answer's is
    peer.streamEnd = { meta -> interceptor.interceptCallResult("stream", RpcMessage.CallResult(0, kotlinx.serialization.json.JsonNull, meta)) }
  }

  override suspend fun call(route: String, serviceId: InstanceId, descriptor: RemoteApiDescriptor<*>, method: String, args: Array<Any?>): Any? {
    val request = interceptor.interceptCallRequest(peer.request(route, serviceId, descriptor, method, args))
    val answer = peer.call(request)
    if (answer is RpcMessage.CallResult) interceptor.interceptCallResult("${descriptor.apiFqn}.$method", answer)
    return peer.result(answer, descriptor, method)
  }
}
