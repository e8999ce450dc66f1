package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import kotlinx.coroutines.CoroutineScope

/** [diagnosticsRpcCall] with the service as receiver. */
@JvmName("serviceDiagnosticsRpcCall")
suspend fun <T : RemoteApi<*>, U> Service<T>.diagnosticsRpcCall(call: suspend CoroutineScope.(T) -> U): U =
  diagnosticsRpcCall(this, call)
