/*
 * Attaches to the launcher's run output, reads a port from it, connects to the workspace on the
 * local host through that port and gives the ship handle to the callback cc. Output flows from
 * attachApi.attach through a per-line flattening closure into processLauncherOutput, which returns
 * the port, errors and output. The launcher stop command runs on both paths: after a successful
 * connection, and in the catch block before the original throwable is rethrown.
 */
package fleet.localSupervisor.frontend

import fleet.common.run.api.AttachApi
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.topology.all
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.supervisor.api.util.connectToWorkspace
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.supervisor.api.util.processLauncherOutput
import fleet.util.NetUtils
import fleet.util.ProcessHolder
import java.nio.file.Path
import kotlin.io.path.absolutePathString
import kotlin.io.path.pathString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat

internal class LocalShipsHostLaunchShipClosure2x1(
  private val runNodeEntity: RunNodeEntity,
  private val params: LocalSupervisorWorkspaceParams,
  private val shipId: ShipId,
  private val shipDescriptor: ShipDescriptor,
  private val windowId: Long?,
  private val host: LocalShipsHost,
  private val cachesPath: Path,
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      // single() needs exactly one AttachApi in the topology. With zero or several it throws, the
      // catch block handles it, and the launcher is still stopped.
      val attachApi = all(AttachApi).single().api
      // Nothing is ever written to the launcher's input, because stdin is an empty flow.
      val stdin = emptyFlow<StdinCommand>()
      val runTaskUid = runNodeEntity.deprecatedUid()
      // flatMapConcat expands each attached element in turn, so lines reach processLauncherOutput
      // in the order they were emitted.
      val lines = attachApi.attach(runTaskUid, stdin, 0).flatMapConcat(LocalShipsHostLaunchShipLinesFlowClosure2x1x1())
      val result = processLauncherOutput(lines)
      val port = result.port
      if (port != null) {
        // This local hides the host field only inside this if block. The stop code below still
        // reads launcherPath from the LocalShipsHost field.
        val host = NetUtils.localHost()
        // isAdHoc is always true here. body wraps cc, the caller's callback that takes the
        // ShipHandle.
        connectToWorkspace(host = host,
                           port = port,
                           shipId = shipId,
                           shipDescriptor = shipDescriptor,
                           windowId = windowId,
                           workspaceId = params.workspaceId,
                           isAdHoc = true,
                           body = LocalShipsHostLaunchShipClosure2x1x1(cc))
        change(LocalShipsHostLaunchShipClosure2x1x2(runNodeEntity))
      }
      else {
        // A missing port becomes an exception that carries the launcher's errors and output. The
        // catch block then stops the launcher and rethrows this exception.
        throw RuntimeException(
          "Can't connect to workspace: port not found in output.\n" +
          "Errors: ${result.errors.joinToString(transform = LocalShipsHostLaunchShipClosure2x1x3)}" +
          "\nOutput: \n${result.output.joinToString(transform = LocalShipsHostLaunchShipClosure2x1x4)}")
      }
    }
    catch (e: Throwable) {
      // the launcher is stopped on failure as well as after a successful run
      val shutdownCommand = listOf(host.launcherPath.pathString) + getLauncherStopArguments(shipId = params.workspaceId.uid.id,
                                                                                            cachePath = cachesPath.absolutePathString())
      val process = ProcessHolder(ProcessBuilder(shutdownCommand))
      val shutdownCommandString = shutdownCommand.joinToString(" ")
      process.start(shutdownCommandString)
      // A non-zero exit code from the stop process is only logged, so the throwable rethrown below
      // is still e.
      val exitCode = process.exitCode.await()
      if (exitCode != 0) {
        LocalSupervisor.log.error { "`${shutdownCommand.joinToString(" ")}` finished with exit code $exitCode" }
      }
      throw e
    }
    // The stop command is the launcher path followed by stop arguments built from the workspace
    // id's uid, not from the shipId field, plus the absolute cache path.
    val shutdownCommand = listOf(host.launcherPath.pathString) + getLauncherStopArguments(shipId = params.workspaceId.uid.id,
                                                                                          cachePath = cachesPath.absolutePathString())
    val process = ProcessHolder(ProcessBuilder(shutdownCommand))
    val shutdownCommandString = shutdownCommand.joinToString(" ")
    process.start(shutdownCommandString)
    // On the success path a non-zero exit code is logged and the call still completes normally.
    val exitCode = process.exitCode.await()
    if (exitCode != 0) {
      LocalSupervisor.log.error { "`${shutdownCommand.joinToString(" ")}` finished with exit code $exitCode" }
    }
  }
}
