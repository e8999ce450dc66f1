package fleet.mercury.frontend.logcat

import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.common.LogcatSession
import fleet.mercury.protocol.logcat.LogcatMessage
import kotlinx.coroutines.CoroutineScope

// Runs a shared change that clears the given messages from the session.
internal class LogcatViewClearTerminalClosure1x1(
  private val session: LogcatSession,
  private val clearedMessages: List<LogcatMessage>,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is unused; the work runs inside change, so it follows change's transaction
   * rules rather than the caller's scope.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      // Wrapping in shared applies the clear to shared state, not only local state.
      shared(LogcatViewClearTerminalClosure1x1x1x1(session, clearedMessages))
    }
  }
}
