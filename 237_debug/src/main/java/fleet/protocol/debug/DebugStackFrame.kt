/*
 * Serializable record of one debugger stack frame; its position may be null, and dropping defaults
 * to disallowed.
 */
package fleet.protocol.debug

import fleet.api.SourcePosition
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackFrame(
  val id: DebugStackFrameId,
  val position: SourcePosition?,
  val presentation: DebugStackFramePresentation,
  val canBeDropped: Boolean = false
)
