/*
 * Routes attach requests for the .NET debugger to attachToDotnetProcess.
 */
package fleet.plugins.dotnet.frontend.features.debugger

import fleet.frontend.debug.AttachToProcessHandler
import fleet.protocol.debug.ProcessAttachInfo
import elnovia.model.ActionContext

internal class DotnetAttachToProcessHandler : AttachToProcessHandler {
  override fun attach(actionContext: ActionContext, info: ProcessAttachInfo): Result<String> {
    attachToDotnetProcess(actionContext, info)
    // Success only means the task was queued; the attach itself runs later.
    return Result.success("Ok")
  }
}
