/*
 * Reads a logcat session's current filter and app selection and returns them together as one pair,
 * so a caller gets both from one call.
 */
package fleet.mercury.workspace.logcat

import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.common.LogcatSession

class LogcatProcessRunningLogcatReaderClosure1x2x1x2x3(private val session: LogcatSession) : () -> Pair<LogcatFilter, AndroidAppSelection> {
  override fun invoke(): Pair<LogcatFilter, AndroidAppSelection> {
    return session.filter to session.appSelection
  }
}
