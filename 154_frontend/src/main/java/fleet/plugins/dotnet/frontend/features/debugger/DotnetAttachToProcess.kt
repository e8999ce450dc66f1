/*
 * Adds .NET debugger attach support and turns each attach request into a run task that the IDE
 * starts. registerActions binds the handler to the .NET debugger id. It also adds a Unity entry,
 * offered only while a Unity solution marker exists, that builds a socket attach info from host
 * and port. attachToDotnetProcess chooses a local-process or Mono socket task by the kind of info,
 * serialises it to JSON and wraps it in a RunTask rooted at the content root. The run
 * configuration is then found or created and run in the plugin's scope without being awaited.
 */
package fleet.plugins.dotnet.frontend.features.debugger

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.frontend.debug.AttachToProcessGotoItem
import fleet.frontend.debug.attachToProcessAction
import fleet.frontend.debug.attachToProcessHandler
import fleet.frontend.run.api.runConfigNode
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.api.UnitySolutionMarkerEntity
import fleet.plugins.dotnet.common.features.debugger.MonoProcessAttachTask
import fleet.plugins.dotnet.common.features.debugger.DotnetProcessAttachTask
import fleet.plugins.dotnet.common.features.debugger.dotnetDebuggerId
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.protocol.debug.ProcessAttachInfo
import fleet.protocol.run.RunTask
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import elnovia.model.ActionContext

fun ContributionScope.registerActions() {
  attachToProcessHandler(dotnetDebuggerId, DotnetAttachToProcessHandler())
  attachToProcessAction {
    AttachToProcessGotoItem.Action(
      "Unity",
      { !UnitySolutionMarkerEntity.all().isEmpty() },
      { context: ActionContext, host: String, port: Int ->
        val processInfo = ProcessAttachInfo.SocketProcessAttachInfo(
          -1,
          "${host}:${port}",
          false,
          "Attached to ${host}:${port}"
        )

        attachToDotnetProcess(context, processInfo)
      }
    )
  }
}

fun attachToDotnetProcess(actionContext: ActionContext, info: ProcessAttachInfo) {
  // singleOrNull gives null both when no root has this tag and when several do, so either case
  // throws.
  val root =
    SharedProjectRootEntity.all().singleOrNull { it.tag.label == "resharper-content-root" } ?: error("Backend is not available")
  // The when has no else branch, so each new ProcessAttachInfo subtype must get its own branch
  // here.
  val runTask = when (info) {
    is ProcessAttachInfo.LocalProcessAttachInfo -> {
      val task = DotnetProcessAttachTask(info.pid, info.architecture)
      RunTask(info.displayText ?: "Attached to ${info.pid}",
              DotnetProcessAttachTask.TYPE,
              root.fileAddress,
              Json.encodeToJsonElement(DotnetProcessAttachTask.serializer(), task))
    }
    is ProcessAttachInfo.SocketProcessAttachInfo -> {
      val task = MonoProcessAttachTask(info.address)
      RunTask(info.displayText ?: "Attached to ${info.pid}",
              MonoProcessAttachTask.TYPE,
              root.fileAddress,
              Json.encodeToJsonElement(MonoProcessAttachTask.serializer(), task))
    }
  }

  // The coroutine is launched rather than awaited, so this function returns before the
  // configuration exists, and failures there never reach the caller.
  findPluginScope(DotnetPlugin).launch {
    val runConfiguration = getOrCreateRunTaskConfiguration(runTask, root, root)
    runConfigNode(runConfiguration, activate = false)
  }
}
