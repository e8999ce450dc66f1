/*
 * Runs an IntelliJ backend as a suspend function of a coroutine scope. It first applies a change
 * built from the fsdaemon and heap size. It then turns its constructor flags into a map of string
 * options and passes them, with the paths, flavour and requirements, to startBackend. The callback
 * given to startBackend runs two launched jobs and a body under useAll inside a fresh
 * coroutineScope. The processFinished deferred is handed to both the status job and the body,
 * which ties them together, and the ExitStatus returned is whatever startBackend returns.
 */
package fleet.plugins.intellij.workspace

import fleet.api.ExitStatus
import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.preferences.isFleetTestMode
import fleet.util.UID
import fleet.util.async.useAll

import java.nio.file.Path

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal class IntellijWorkspacePluginRunBackendClosure2x1(
  private val fsdaemon: Fsdaemon,
  private val ideaPaths: IdeaPaths,
  private val backendFlavour: IntellijBackendFlavour,
  private val backendRequirements: BackendRequirements,
  private val workspaceInfo: WorkspaceInfo,
  private val processId: UID,
  private val isInternal: Boolean,
  private val configPath: Path,
  private val fsdMode: Boolean,
  private val noDotIdea: Boolean,
  private val thirdPartyBackendPluginsAccepted: Boolean,
  private val sharedIndexes: Boolean,
  private val k2: Boolean,
  private val maxContentLoad: Int,
  private val ignoreDisabledPlugins: Boolean,
  private val xmxMb: Int,
  private val xmxMbFromSetting: Int?,
  private val cc: suspend () -> Unit,
) : suspend (CoroutineScope) -> ExitStatus {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus {
    // Runs before any option is built or the backend is started, so whatever it changes is already
    // in place when the backend launches.
    change(IntellijWorkspacePluginRunBackendClosure2x1x1(fsdaemon, xmxMb))

    // Every value is a string: flags become "true" or "false", so sharedIndexes = true sets both
    // shared index keys to "true", and the coroutine dump is on if either isInternal or test mode
    // is true.
    val vmOptions = mapOf(
      "idea.enable.coroutine.dump" to (isInternal || isFleetTestMode()).toString(),
      "fleet.config.path" to configPath.toString(),
      "fleet.backend.internal.mode" to isInternal.toString(),
      "fleet.backend.use.test.log.configuration" to isFleetTestMode().toString(),
      "fleet.backend.use.fsd" to fsdMode.toString(),
      "fleet.backend.use.external.dot.idea" to noDotIdea.toString(),
      "fleet.backend.third-party.plugins.accept" to thirdPartyBackendPluginsAccepted.toString(),
      "shared.indexes.download" to sharedIndexes.toString(),
      "shared.indexes.download.auto.consent" to sharedIndexes.toString(),
      "idea.kotlin.plugin.use.k2" to k2.toString(),
      "kotlin.k2.kmp.wasm.enabled" to k2.toString(),
      "idea.max.content.load.filesize" to maxContentLoad.toString(),
      "idea.ignore.disabled.plugins" to ignoreDisabledPlugins.toString(),
      "enable.disabled.dependent.plugins" to "all",
      "low.memory.watcher.notification.threshold" to "0.85f",
      // statistics
      "idea.headless.enable.statistics" to "true",
      "idea.local.statistics.without.report" to "true",
    )
    return startBackend(
      fsdaemon = fsdaemon,
      paths = ideaPaths,
      intellijBackendFlavour = backendFlavour,
      backendRequirements = backendRequirements,
      workspaceInfo = workspaceInfo,
      processId = processId,
      vmOptions = vmOptions,
      xmxMb = xmxMb,
      isTargetBackend = null,
    ) { task, status ->
      coroutineScope {
        // A new deferred is made on each callback run and given only to the status job and the
        // body; nothing else here reads it.
        val processFinished = CompletableDeferred<ExitStatus>()
        useAll(
          launch(block = IntellijWorkspacePluginRunBackendXmxStatsUpdateJobClosure2x1x2x1x1(task, xmxMb)),
          launch(
            block = IntellijWorkspacePluginRunBackendStatusProcessingJobClosure2x1x2x1x1(
              status, processFinished, xmxMb, xmxMbFromSetting, fsdaemon, isInternal
            )
          ),
          body = IntellijWorkspacePluginRunBackendClosure2x1x2x1x1(cc, processFinished, task, processId),
        )
      }
    }
  }
}
