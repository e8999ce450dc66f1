/*
 * A suspend function object that runs the stored block on the scope it is invoked with. It passes
 * the session and service fixed at construction, so the block can be launched later.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.rpc.RemoteApi
import kotlinx.coroutines.CoroutineScope

internal class LogcatProcessRunningServiceWorkerClosure1x2x1<T : RemoteApi<*>>(
  private val block: suspend CoroutineScope.(LogcatSession, T) -> Unit,
  private val session: LogcatSession,
  private val service: T,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scope.block(session, service)
  }
}
