package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** A stack (a thread, a coroutine) of a suspended debuggee, as the stacks view shows it. */
@Serializable
data class DebugStack(val presentation: DebugStackPresentation, val id: DebugStackId)
