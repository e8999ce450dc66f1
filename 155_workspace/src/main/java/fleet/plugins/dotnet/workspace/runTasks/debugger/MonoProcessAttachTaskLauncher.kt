/*
 * Starts a .NET debugger attached to a Mono runtime reached over the network. The companion
 * registers the launcher as an entity under RunTaskLauncher. launch follows the same path as the
 * pid-based attach launcher: resolve the task's directory or return a failure panel, then decode
 * the task JSON. It then splits the address into host and port and passes a MonoAttachInfo to
 * startDotnetDebugger in the DotnetWorkspacePlugin scope.
 */
package fleet.plugins.dotnet.workspace.runTasks.debugger

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.location
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.dotnet.common.features.debugger.MonoProcessAttachTask
import fleet.plugins.dotnet.workspace.DotnetWorkspacePlugin
import fleet.plugins.dotnet.workspace.runTasks.DebuggerProcessInfo
import fleet.plugins.dotnet.workspace.runTasks.failedPanelForRunTaskOutsideDotnetDirectory
import fleet.plugins.dotnet.workspace.runTasks.startDotnetDebugger
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.serialization.json.decodeFromJsonElement

data class MonoProcessAttachTaskLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<MonoProcessAttachTaskLauncher>(MonoProcessAttachTaskLauncher::class,
                                                               ::MonoProcessAttachTaskLauncher,
                                                               RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val root = runTask.location() ?: return failedPanelForRunTaskOutsideDotnetDirectory(runTask.title)
    /**
     * Unknown keys are ignored when decoding the task, so only the fields MonoProcessAttachTask
     * declares are read.
     */
    val attachTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<MonoProcessAttachTask>(runTask.task)
    // address has the form "host:port"; only the first colon separates them
    val (host, port) = attachTask.address.split(':', limit = 2)
    /**
     * If the address has no colon, split returns one element and the destructuring above throws
     * before this point.
     */
    val pluginScope = findPluginScope(DotnetWorkspacePlugin)
    /**
     * For "localhost:5000" the host is "localhost" and the port is 5000; a non-numeric port makes
     * toInt throw NumberFormatException.
     */
    return startDotnetDebugger(runTask.title,
                               root,
                               root.fileAddress,
                               DebuggerProcessInfo.MonoAttachInfo(host, port.toInt()),
                               pluginScope)
  }
}
