/*
 * Turns a request to attach to a process into a Node.js attach run task and starts it. Problems
 * come back as a failed Result instead of being thrown. Only local processes are handled.
 */
package fleet.language.javascript

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.frontend.debug.AttachToProcessHandler
import fleet.frontend.run.api.runConfigNode
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.debug.ProcessAttachInfo
import fleet.protocol.run.RunTask
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import elnovia.model.ActionContext

internal class NodeAttachToProcessHandler : AttachToProcessHandler {
  override fun attach(actionContext: ActionContext, info: ProcessAttachInfo): Result<String> {
    // singleOrNull gives null whether no root or several roots carry this label, and both cases
    // fail here.
    val root = SharedProjectRootEntity.all().singleOrNull { r -> r.tag.label == "intellij" }
               ?: return Result.failure(IllegalStateException("Backend is not available"))

    return when (info) {
      is ProcessAttachInfo.LocalProcessAttachInfo ->
        RunTask(
          title = info.displayText ?: "node #${info.pid}",
          type = NodeJsAttachTask.TYPE,
          workingDir = root.fileAddress,
          task = Json.encodeToJsonElement<NodeJsAttachTask>(NodeJsAttachTask(info.pid))).let { run ->
          findPluginScope(JSPlugin).launch {
            runConfigNode(getOrCreateRunTaskConfiguration(run, root, root), activate = false)
          }
          Result.success("Ok")
        }
      else ->
        Result.failure(IllegalArgumentException("Unable to attach to `$info"))
    }
  }
}
