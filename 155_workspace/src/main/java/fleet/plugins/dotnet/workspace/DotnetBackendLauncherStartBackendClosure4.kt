/*
 * Runs the .NET backend executable as a long-running process on the fsdaemon's host and follows
 * its lifecycle through the entity database. Once a process entity keyed by the captured uid
 * appears, the backend's launch progress is detached and deleted. The closure then waits for the
 * process to exit, and a nonzero exit records a smart-mode error problem tied to the host.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.EnvironmentOpts
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.exitCode
import fleet.api.lrp.LrpTaskArguments
import fleet.api.lrp.TerminationSignal
import fleet.api.lrp.TerminationStrategy
import fleet.common.lrp.withLrp
import fleet.common.topology.Fsdaemon
import fleet.common.topology.LegacyServiceProviderEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity
import fleet.plugins.dotnet.workspace.constants.dotnetBackendStartFailed
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle
import fleet.util.UID
import fleet.workspace.lrp.wait
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope

/**
 * The uid is the value matched against the process-id attribute, and hostId is the host reported
 * in a failure problem.
 */
internal class DotnetBackendLauncherStartBackendClosure4(
  private val additionalEnvironment: Map<String, String>,
  private val program: String,
  private val arguments: List<String>,
  private val backendBinDir: ProtocolPath,
  private val fsdaemon: Fsdaemon,
  private val backendEntity: DotnetBackendEntity,
  private val pluginScope: PluginScope,
  private val uid: UID,
  private val hostId: HostId
) : suspend (CoroutineScope, List<ProtocolPath>) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, paths: List<ProtocolPath>) {
    // The process runs in the backend binaries directory with the extra environment merged in.
    // Termination closes stdin and has a timeout of one minute, which is 60000 ms.
    withLrp(fsdaemon.host.hostId,
            LrpTaskArguments(
              program = program,
              arguments = arguments,
              workingDir = backendBinDir,
              envs = EnvironmentOpts.Merge(additionalEnvironment),
              termination = TerminationStrategy(signal = TerminationSignal.CloseStdin,
                                                timeoutMs = 1.minutes.inWholeMilliseconds)
            )) { task, _ ->
      // the launch progress is cleared once the backend process has registered itself
      waitForNotNull { entity(LegacyServiceProviderEntity.processIdAttr, uid) }

      // The progress is read once, outside the change, and if it is already null nothing is
      // cleared.
      backendEntity.progress?.let { progress ->
        change {
          this[backendEntity, DotnetBackendEntity.progressAttr] = null
          delete(progress)
        }
      }

      // a missing exit code counts as a failure
      val code = task.wait().exitCode ?: -1
      // For example, an exit code of 1, or a missing code mapped to -1, produces a problem titled
      // with that code, while exit code 0 adds nothing.
      if (code != 0) {
        // The problem is written in a saga bound to the plugin scope and the backend entity, using
        // a shared change.
        saga(pluginScope, backendEntity) {
          change {
            shared {
              createOrUpdateSmartModeProblemEntity(
                problemId = dotnetBackendStartFailed,
                sharedProjectRootEntity = null,
                severity = SmartModeProblemSeverity.Error,
                problemData = emptyProblemData
                  .withCategory("C#")
                  .withTitle("ReSharper service failed to start with code $code")
                  .withHost(hostId)
              )
            }
          }
        }
      }
    }
  }
}
