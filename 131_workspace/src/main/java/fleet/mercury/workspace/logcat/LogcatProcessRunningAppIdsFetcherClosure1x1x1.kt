/*
 * Writes each emitted list of application IDs into the session's allAppIdsAttr through
 * LogcatSession.write, one shared change per emission.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.LogcatSession
import kotlinx.coroutines.flow.FlowCollector

internal class LogcatProcessRunningAppIdsFetcherClosure1x1x1(private val session: LogcatSession) : FlowCollector<List<String>> {
  override suspend fun emit(appIds: List<String>) {
    session.write { set(it, LogcatSession.allAppIdsAttr, appIds) }
  }
}
