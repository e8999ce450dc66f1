package fleet.frontend.debug

import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackId
import kotlinx.serialization.Serializable

/** Where the debug view should point: a stack, a frame of it, or nothing (the view as it is). */
@Serializable
data class DebugViewLocation(
  val debugStackId: DebugStackId? = null,
  val debugStackFrameId: DebugStackFrameId? = null,
)
