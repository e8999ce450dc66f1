/*
 * Client side of NetworkService that turns each TCPSocketApi call into a single invocationHandler
 * call. It passes the method name, the arguments in declared order and the caller's continuation.
 * The host service entity members are delegated to a fresh DetachedHostServiceEntity.
 */
package fleet.common

import fleet.api.TCPSocketApi

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.DetachedHostServiceEntity

import fleet.api.Socket
import fleet.rpc.core.Blob
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class NetworkServiceClientStub(val invocationHandler: (fun_id: String, args: Array<Any?>, cont: Continuation<Any?>) -> Any?) : NetworkService, HostServiceEntity<TCPSocketApi> by DetachedHostServiceEntity() {
    // the handler gets the caller's continuation and may return COROUTINE_SUSPENDED
    override suspend fun accept(connections: SendChannel<Socket<Blob>>): Int {
      // Any return value other than the suspension marker becomes the result at once, so here it
      // must be an Int.
      return suspendCoroutineUninterceptedOrReturn { cont ->
        invocationHandler("accept", arrayOf<Any?>(connections), cont as Continuation<Any?>)
      }
    }

    override suspend fun connect(port: Int, input: ReceiveChannel<Blob>, output: SendChannel<Blob>) {
      // The handler receives port, input, output in that order. Its non-suspended result stands
      // for Unit.
      return suspendCoroutineUninterceptedOrReturn { cont ->
        invocationHandler("connect", arrayOf<Any?>(port, input, output), cont as Continuation<Any?>)
      }
    }
}
