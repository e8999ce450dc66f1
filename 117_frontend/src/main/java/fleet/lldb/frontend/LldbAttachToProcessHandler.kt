/*
 * Turns a local process attach request into an LLDB attach run task. The pid goes into an
 * LldbAttachTask, which is serialized to JSON inside a RunTask. That RunTask is published as a new
 * shared RunTaskRequestEntity within the LLDB plugin's scope. The handler returns success without
 * waiting for the task to run.
 */
package fleet.lldb.frontend

import fleet.api.FileAddress
import fleet.common.run.api.RunTaskRequestEntity
import fleet.frontend.debug.AttachToProcessHandler
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.lldb.protocol.LldbAttachTask
import fleet.protocol.debug.ProcessAttachInfo
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import elnovia.model.ActionContext

internal class LldbAttachToProcessHandler : AttachToProcessHandler {
  override fun attach(actionContext: ActionContext, info: ProcessAttachInfo): Result<String> {
    // Only local attach info is handled here; any other subtype makes this cast throw.
    info as ProcessAttachInfo.LocalProcessAttachInfo

    val task = LldbAttachTask(pid = info.pid)

    val runTask = RunTask(
      displayName = info.displayText ?: "Attached to ${info.pid}",
      type = LldbAttachTask.TYPE,
      workingDirectory = FileAddress.INVALID,
      taskJson = Json.encodeToJsonElement(LldbAttachTask.serializer(), task),
      customEnvironment = emptyMap()
    )

    // Publish the run task as a visible shared request entity
    findPluginScope(LLDBPlugin.Companion).saga {
      change {
        shared {
          new(RunTaskRequestEntity) {
            it[RunTaskRequestEntity.RunTaskAttr] = runTask
            it[RunTaskRequestEntity.IsHiddenAttr] = false
          }
        }
      }
    }

    return Result.success("Ok")
  }
}
