/*
 * Maps a session to a pair of itself and its service API for apiKey, or to null when the session
 * has no such service.
 */
package fleet.mercury.workspace.logcat

import fleet.api.topology.ApiKey
import fleet.mercury.common.LogcatSession
import fleet.rpc.RemoteApi

internal class LogcatProcessRunningServiceWorkerClosure1x1<T : RemoteApi<*>>(private val apiKey: ApiKey<T>) :
  (LogcatSession) -> Pair<LogcatSession, T>? {
  override fun invoke(session: LogcatSession): Pair<LogcatSession, T>? =
    session.service(apiKey)?.let { session to it.api }
}
