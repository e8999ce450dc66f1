package fleet.mercury.workspace.kdoctor

import com.jetbrains.rhizomedb.all
import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.exec.ExecApiProcess
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.watch
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.queryMany
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.rpc.core.Blob
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/** Roots configured by Amper alone. */
internal val AMPER_CONFIGURATOR_ID = ConfiguratorId("Amper")

/** Roots whose Xcode project Amper configures. */
internal val AMPER_XCODE_CONFIGURATOR_ID = ConfiguratorId("AmperXcode")

/** Makes a kdoctor launch request for each root that needs one, when the root appears and when its files change. */
internal suspend fun requestLaunchKdoctorForEachRoot() {
  queryMany {
    SharedProjectRootEntity.all()
      .filter(EnvironmentChecksRequestLaunchKdoctorForEachRootClosure2)
      .mapNotNull(EnvironmentChecksRequestLaunchKdoctorForEachRootClosure3)
      .mapNotNull(EnvironmentChecksRequestLaunchKdoctorForEachRootClosure4)
  }.launchOnEach { config ->
    val root = config.root
    val rootAddr = root.fileAddress
    val host = Host.lookup(rootAddr.hostId) ?: return@launchOnEach
    // Waits for the root to be configured and for every progress to end.
    waitFor(EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x1(root))
    val execEnv = host.exec.getEnvironment()
    val triggered = AtomicReference<Boolean?>(false)
    val fsEvents = EnvironmentChecksRequestLaunchKdoctorForEachRootInvokeSuspendInlinedFilterClosure5x1(
      host.fs.watch.watch(rootAddr.path), rootAddr, config, triggered,
    )
    val request = EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x4(host, rootAddr, triggered, config, execEnv)
    merge(flow(EnvironmentChecksRequestLaunchKdoctorForEachRootClosure5x3()), fsEvents).collect { event ->
      request(event)
      // One request per appearance of the root, until an event resets the flag.
      if (host.fs.fs.exists(rootAddr.path)) {
        triggered.set(true)
      }
    }
  }
}

/**
 * Runs each launch request not yet run: its output goes to a terminal output of its run node, which ends with exit
 * code 1 when kdoctor found a problem or was stopped.
 */
internal suspend fun launchKdoctorOnEachRequest(pluginScope: PluginScope) {
  KdoctorLaunchEntity.launchOnEachEntity { request ->
    if (request.attachedOutput) return@launchOnEachEntity
    val runNodeEntity = request.runNode
    val root = request.root
    val stdout = Channel<Blob>(Channel.UNLIMITED)
    val stderr = Channel<Blob>(Channel.UNLIMITED)
    val kdoctorRunFoundProblem = async(
      block = EnvironmentChecksLaunchKdoctorOnEachRequestKdoctorRunFoundProblemClosure2x1(stdout, stderr, root, request),
    )
    val exitCode = async(block = EnvironmentChecksLaunchKdoctorOnEachRequestExitCodeClosure2x1(kdoctorRunFoundProblem))
    val stdin = Channel<Blob>().also { it.close() }
    val control = Channel<ProcessCommand>(Channel.UNLIMITED)
    val execApiProcess = ExecApiProcess(null, stdin, stdout, stderr, control, exitCode, true)
    change(EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x1(execApiProcess, runNodeEntity, pluginScope, request))
    change {
      shared {
        if (!runNodeEntity.status.terminal) runNodeEntity.status = RunNodeStatus.RUNNING
      }
    }
    val afterRun = EnvironmentChecksLaunchKdoctorOnEachRequestClosure2x2(runNodeEntity, kdoctorRunFoundProblem, root)
    launch { afterRun(this) }
    val status: ExitStatus.ExitCode = exitCode.await()
    change {
      shared {
        if (!runNodeEntity.status.terminal) {
          runNodeEntity.status = if (status.code == 0) RunNodeStatus.SUCCEED else RunNodeStatus.FAILED
        }
      }
    }
  }
}
