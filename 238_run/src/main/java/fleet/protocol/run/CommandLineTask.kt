package fleet.protocol.run

import kotlinx.serialization.Serializable

/** Runs [program] with [args]; [pty] asks for a terminal (null lets the runner choose). */
@Serializable
data class CommandLineTask(val program: String, val args: List<String> = emptyList(), val pty: Boolean? = null) : Task {
  companion object {
    val TYPE: TaskType = TaskType("command")
  }
}
