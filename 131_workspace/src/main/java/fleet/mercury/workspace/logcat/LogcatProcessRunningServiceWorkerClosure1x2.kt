package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import fleet.rpc.RemoteApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the block for one session and its service in the match's own scope.
 */
internal class LogcatProcessRunningServiceWorkerClosure1x2<T : RemoteApi<*>>(
  private val block: suspend CoroutineScope.(LogcatSession, T) -> Unit,
) : suspend (CoroutineScope, Pair<LogcatSession, T>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, match: Pair<LogcatSession, T>) {
    val (session, service) = match
    scope.launch(block = LogcatProcessRunningServiceWorkerClosure1x2x1(block, session, service))
  }
}
