package fleet.mercury.frontend.logcat

import fleet.kernel.SharedChangeScope
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.logcat.LogcatMessage
import fleet.util.UID

/**
 * Starts a new device run on the session and records the messages that were cleared.
 */
internal class LogcatViewClearTerminalClosure1x1x1x1(
  private val session: LogcatSession,
  private val clearedMessages: List<LogcatMessage>,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    with(scope) {
      // A fresh random run id marks output after this point as a new device run.
      session[LogcatSession.deviceRunIdAttr] = UID.random()
      // Keeps the cleared messages on the session along with the new run id.
      session[LogcatSession.clearedMessagesAttr] = clearedMessages
    }
  }
}
