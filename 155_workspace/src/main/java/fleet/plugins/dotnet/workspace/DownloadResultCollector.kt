/*
 * Consumes the DownloadResult flow for the backend archive and reacts to each state. Downloading
 * updates the progress entity with byte counts. Done checks the archive path, switches the
 * progress text to extraction, and runs extractBackendAction while the backend directory is
 * registered with the fsdaemon cleanup. Failed deletes the progress entity and records a
 * smart-mode problem in one change, then shows a notification. The collector keeps no state beyond
 * its constructor values.
 */
package fleet.plugins.dotnet.workspace

import fleet.api.BackendProgressId
import fleet.api.CleanupPolicy
import fleet.api.DownloadResult
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.cleanup.registerAndUse
import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.plugins.dotnet.workspace.constants.dotnetArtifactsExpiry
import fleet.plugins.dotnet.workspace.constants.dotnetBackendDownloadFailed
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadResultCollector(
  private val archivePath: ProtocolPath,
  private val progressEntity: InstallDotnetBackendProgressEntity,
  private val backendProgressId: BackendProgressId,
  private val fsdaemon: Fsdaemon,
  private val hostId: HostId,
  private val backendDirectory: ProtocolPath,
) : FlowCollector<DownloadResult> {

  override suspend fun emit(downloadResult: DownloadResult) {
    when (downloadResult) {
      is DownloadResult.Done -> {
        // A Done result for a path other than archivePath throws IllegalArgumentException before
        // any extraction starts.
        require(archivePath == downloadResult.path)
        DotnetBackendInstaller.logger.info { "Finished downloading dotnet backend" }

        // Both counts are null because extraction reports no byte totals.
        updateProgressInformation(
          progressEntity,
          backendProgressId,
          "Extracting ReSharper service…",
          null,
          null,
        )
        DotnetBackendInstaller.logger.info { "Start extracting dotnet backend to ${archivePath.joinToString()}" }
        // The backend directory stays registered under the host's expiry policy while extraction
        // runs. The value registerAndUse provides is passed on to extractBackendAction.
        fsdaemon.cleanup.registerAndUse(
          CleanupPolicy.byTimeUnusedExceptMRU(dotnetArtifactsExpiry(hostId), "dotnet-backend"),
          backendDirectory
        ) {
          extractBackendAction(
            fsdaemon,
            archivePath,
            hostId,
            progressEntity,
            backendProgressId,
            it
          )
        }
      }

      is DownloadResult.Downloading -> {
        // The progress may be null, in which case both downloaded and total are passed as null.
        downloadResult.progress.let {
          updateProgressInformation(
            progressEntity,
            backendProgressId,
            "Downloading ReSharper service…",
            it?.downloaded, it?.total
          )
        }
      }

      is DownloadResult.Failed -> {
        DotnetBackendInstaller.logger.info { "Failed to download backend" }
        // Removing the progress entity and creating the error problem in one change means no state
        // shows both at once. The problem is tagged with category C# and the host.
        change {
          delete(progressEntity)
          shared {
            createOrUpdateSmartModeProblemEntity(dotnetBackendDownloadFailed,
                                                 null,
                                                 SmartModeProblemSeverity.Error,
                                                 emptyProblemData
                                                   .withCategory("C#")
                                                   .withTitle("Failed to download ReSharper service")
                                                   .withHost(hostId))
          }
        }
        // The notification is raised after the change and includes the failure value in its text.
        createDownloadBackendExceptionNotification(
          "An error occurred while downloading dotnet backend\n${downloadResult.failure}")
      }
    }
  }
}
