package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** Whether a debug session runs or stands suspended (and by which suspension). */
@Serializable
sealed class DebugSessionState {
  @Serializable data object Running : DebugSessionState()
  @Serializable data class Suspended(val suspensionId: DebugSuspensionId, val breakpointId: DebugBreakpointId? = null) : DebugSessionState()
}
