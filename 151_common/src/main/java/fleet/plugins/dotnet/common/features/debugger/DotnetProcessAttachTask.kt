package fleet.plugins.dotnet.common.features.debugger

import fleet.protocol.debug.ProcessArchitecture
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/**
 * Attaches the .NET debugger to the local process [pid] built for [platform].
 */
@Serializable
data class DotnetProcessAttachTask(val pid: Int, val platform: ProcessArchitecture) : Task {
  companion object {
    val TYPE: TaskType = TaskType("dotnet_attach")
  }
}
