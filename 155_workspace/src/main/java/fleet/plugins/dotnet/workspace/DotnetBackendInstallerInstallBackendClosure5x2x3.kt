/*
 * Suspending step that unpacks the downloaded backend archive into the first path of the given
 * list and handles each extraction result as it streams in. Progress results update the
 * install-progress entity. On success it writes a manifest file, removes the progress entity and
 * finishes the install for the host. On failure it removes the progress entity, records a shared
 * C# error problem for the host and shows a notification with the failure text.
 */
package fleet.plugins.dotnet.workspace

import fleet.api.BackendProgressId
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.plugins.dotnet.workspace.constants.dotnetBackendInstallFailed
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle
import kotlinx.coroutines.CoroutineScope

internal class DotnetBackendInstallerInstallBackendClosure5x2x3(
  private val fsdaemon: Fsdaemon,
  private val archivePath: ProtocolPath,
  private val hostId: HostId,
  private val progressEntity: InstallDotnetBackendProgressEntity,
  private val backendProgressId: BackendProgressId,
) : suspend (CoroutineScope, List<ProtocolPath>) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope, state: List<ProtocolPath>) {
    // Only the first path is used, and an empty list throws IndexOutOfBoundsException.
    val destinationPath = state[0]
    // The mode asks for the target directory to be cleaned if it already exists.
    val archiveResults = fsdaemon.host.archive.extract(archivePath, destinationPath, ExtractionMode.CleanTargetDirectoryIfExists)
    archiveResults.collect { v ->
      when (v) {
        is ExtractResult.Done -> {
          // The manifest file is written only after extraction reports Done.
          fsdaemon.host.fs.fs.createFile(destinationPath.child("JetBrains.Manifest.txt"))
          DotnetBackendInstaller.logger.info { "Finished extracting backend" }
          change {
            delete(progressEntity)
          }
          // Runs only after the change that deletes the progress entity.
          finishInstall(hostId)
        }
        is ExtractResult.Extracting -> {
          // The extracted and total counts may be null, and they are passed on unchanged.
          updateProgressInformation(
            progressEntity,
            backendProgressId,
            "Extracting\u2026", v.progress?.extracted, v.progress?.total
          )
        }
        is ExtractResult.Failed -> {
          DotnetBackendInstaller.logger.error { "Failed to extract backend" }
          change {
            delete(progressEntity)
            shared {
              createOrUpdateSmartModeProblemEntity(
                dotnetBackendInstallFailed,
                null,
                SmartModeProblemSeverity.Error,
                emptyProblemData.withCategory("C#").withTitle("Failed to install ReSharper service").withHost(hostId)
              )
            }
          }
          createDownloadBackendExceptionNotification("An error occurred while extracting dotnet backend" + "\n" + v.failure)
        }
      }
    }
  }
}
