package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** Why a debugger query gave no answer. */
@Serializable
sealed class DebugQueryFailure {
  abstract val message: String?

  @Serializable data class Failure(override val message: String?) : DebugQueryFailure()
  @Serializable data class ConnectionFailed(override val message: String?) : DebugQueryFailure()
  @Serializable data class SessionClosed(val sessionId: DebugSessionId) : DebugQueryFailure() {
    override val message: String get() = "Debug session $sessionId is closed"
  }
}
