package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * [DebugVariable] represents a single variable in the debug client.
 */
@Serializable
data class DebugVariable(
  val id: DebugVariableId,
  val idx: Int,
  val action: DebugVariableAction?,
  val presentation: DebugVariablePresentation,
  val elapsedTimeMs: Long? = null
)
