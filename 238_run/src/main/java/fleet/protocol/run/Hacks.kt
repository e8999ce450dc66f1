package fleet.protocol.run

import kotlinx.serialization.Serializable

/** Workarounds the terminal emulator applies for particular kinds of task. */
@Serializable
data class Hacks(val isMarineTask: Boolean = false)
