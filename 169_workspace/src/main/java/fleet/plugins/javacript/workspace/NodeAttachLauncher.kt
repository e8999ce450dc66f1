/*
 * Attaches a debugger to an already running Node or Chrome process, identified by pid. It looks
 * for inspector ports on the process's host. On Unix, when Node has no port yet, it sends SIGUSR1
 * to the process and polls again. Exactly one port is required. It then creates a run node entity
 * and starts two sagas in the plugin scope: a child listener and a process watcher. Those sagas
 * and the debug session share the child maps, the output channel and the terminated flag.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.api.exec.ExecApiProcess
import fleet.api.exec.processOutput
import fleet.api.isUnix
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel

internal data class NodeAttachLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<NodeAttachLauncher>(NodeAttachLauncher::class, ::NodeAttachLauncher, RunTaskLauncher)
  override suspend fun launch(runTask: RunTask): RunOutput {
    val task: NodeJsAttachTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(NodeJsAttachTask.serializer(), runTask.task)
    val host = Host.lookup(runTask.workingDir.hostId)
    val pid = task.pid

    /**
     * With no host, the set is empty, so signalling is skipped and the launch fails below.
     */
    var listOfPorts = host?.let { getNodeProcessPorts(it, pid, runTask.workingDir.path) } ?: emptySet()
    /**
     * A title prefixed "chrome" selects Chrome mode, which skips SIGUSR1 and changes the messages.
     */
    val isChrome = runTask.title.startsWith("chrome")
    if (listOfPorts.isEmpty() && host?.os?.isUnix() == true && !isChrome) {
      // no inspector port yet: signal the node process to open one, then poll for it
      host.exec.processOutput("kill", "-SIGUSR1", pid.toString()) {
        workingDirectory = runTask.workingDir.path
      }
      var attempt = 0
      // The post-increment allows attempts 0 through 4, each followed by a 200 ms delay, so
      // polling stops after about one second.
      while (listOfPorts.isEmpty() && attempt++ < 5) {
        listOfPorts = getNodeProcessPorts(host, pid, runTask.workingDir.path)
        delay(200)
      }
    }

    val executableName = if (isChrome) "chrome" else "node"
    /**
     * Both zero ports and two or more ports end in a failed panel.
     */
    if (listOfPorts.size != 1) {
      return failedPanel(runTask, "Failed to attach to $executableName #$pid. No open ports to connect to.")
    }
    val port = listOfPorts.single()
    val runNodeEntity: RunNodeEntity = change(NodeAttachLauncherLaunchEntityClosure2x1(runTask))

    val plugin = findPluginScope(JSWorkspacePlugin)
    val childInfos = ConcurrentHashMap<Int, NodeDebuggerChildProcess>()
    val childNodes = ConcurrentHashMap<Int, RunNodeEntity>()

    val childListenerJob = saga(
      plugin,
      body = NodeAttachLauncherLaunchChildListenerJobClosure2x1(pid, port, host, childNodes, runTask, childInfos)
    )

    val output = Channel<Blob>(Channel.BUFFERED)
    output.send(Blob("Connected to $executableName #$pid, port $port\r\n".encodeToByteArray()))
    /**
     * Starts as false and is shared between the process watcher and the closure passed to
     * createDebugSession.
     */
    val terminated = AtomicReference<Boolean?>(false)

    val processWatcher = if (host != null) {
      saga(
        plugin,
        body = NodeAttachLauncherLaunchProcessWatcherClosure2x1(host, pid, output, executableName, terminated, runNodeEntity)
      )
    } else null


    /**
     * The input channel is closed at once, so the process accepts no input and only streams
     * output.
     */
    val exec = ExecApiProcess(output, Channel<Blob>().also {
      it.close()
    })

    val nodeExecOutput = RunOutput(runNodeEntity, exec)

    val options = NodeDebuggerOptions("localhost", port, "", pid, true)

    createDebugSession(
      nodeExecOutput,
      options,
      childNodes,
      childListenerJob,
      findPluginScope(JSWorkspacePlugin),
      NodeAttachLauncherLaunchClosure2x2(terminated, output, executableName, pid, processWatcher, runNodeEntity)
    )

    return nodeExecOutput
  }

}
