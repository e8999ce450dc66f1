package fleet.lldb.protocol

import fleet.protocol.debug.DebuggerId
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/** The debugger that runs LLDB through its debug adapter. */
val lldbDebuggerId: DebuggerId = DebuggerId("LLDB")

/** Attaches LLDB to the running process [pid]. */
@Serializable
data class LldbAttachTask(val pid: Int) : Task {
  companion object {
    val TYPE = TaskType("lldb-attach")
  }
}
