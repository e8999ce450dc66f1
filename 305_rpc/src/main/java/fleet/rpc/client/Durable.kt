package fleet.rpc.client

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * Runs [body], and runs it again from the start whenever it fails because the connection was lost
 * or the service is not served yet, waiting a little longer each time (up to a second).
 */
suspend fun <T> durable(body: suspend CoroutineScope.() -> T): T {
  var pause = 10L
  while (true) {
    try {
      return coroutineScope(body)
    }
    catch (e: RpcClientDisconnectedException) {
      // restart below
    }
    catch (e: RpcServiceNotReady) {
      // restart below
    }
    delay(pause)
    pause = (pause * 2).coerceAtMost(1000L)
  }
}
