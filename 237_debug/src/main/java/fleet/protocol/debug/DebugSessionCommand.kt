package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** What the user asks a debug session to do. */
@Serializable
sealed class DebugSessionCommand {
  @Serializable data object Stop : DebugSessionCommand()
  @Serializable data object Resume : DebugSessionCommand()
  @Serializable data object Pause : DebugSessionCommand()
  @Serializable data class StepOver(val debugStackId: DebugStackId) : DebugSessionCommand()
  @Serializable data class StepInto(val debugStackId: DebugStackId) : DebugSessionCommand()
  @Serializable data class ForceStepInto(val debugStackId: DebugStackId) : DebugSessionCommand()
  @Serializable data class StepOut(val debugStackId: DebugStackId) : DebugSessionCommand()
  @Serializable data class DropFrame(val frameId: DebugStackFrameId) : DebugSessionCommand()
}
