/*
 * Starts a .NET debugger attached to an already running process, chosen by pid, when a run task
 * for this launcher is launched. The companion registers the launcher as an entity type under
 * RunTaskLauncher. launch resolves the task's directory and decodes the task JSON into a
 * DotnetProcessAttachTask. It then hands the pid and platform to startDotnetDebugger in the
 * DotnetWorkspacePlugin scope. A task with no location gets a failure panel instead.
 */
package fleet.plugins.dotnet.workspace.runTasks.debugger

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.features.debugger.DotnetProcessAttachTask
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.DebuggerProcessInfo
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.startDotnetDebugger
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.decodeFromJsonElement

data class DotnetProcessAttachTaskLauncher(override val eid: EID) : RunTaskLauncher {
  /**
   * Binds the entity class to its constructor taking an EID and lists RunTaskLauncher as a type it
   * belongs to.
   */
  companion object : EntityType<DotnetProcessAttachTaskLauncher>(DotnetProcessAttachTaskLauncher::class,
                                                                 ::DotnetProcessAttachTaskLauncher,
                                                                 RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val root = runTask.location() ?: return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)
    /**
     * Extra keys in the task JSON are ignored, but a missing required field still makes decoding
     * throw.
     */
    val attachTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DotnetProcessAttachTask>(runTask.task)
    val pluginScope = findPluginScope(DotnetWorkspacePlugin)
    /**
     * The same root supplies both the location and, through fileAddress, the address passed on.
     */
    return startDotnetDebugger(runTask.title,
                               root,
                               root.fileAddress,
                               DebuggerProcessInfo.DotnetAttachInfo(attachTask.pid, attachTask.platform),
                               pluginScope)
  }
}
