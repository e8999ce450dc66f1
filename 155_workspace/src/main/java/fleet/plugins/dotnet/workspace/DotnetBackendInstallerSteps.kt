package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgressId
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.topology.Fsdaemon
import fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

// Named steps of installBackend, each handing its work to the matching closure class.

internal fun ChangeScope.removeInstallProgress(progressInstallationUID: UID) {
  DotnetBackendInstallerInstallBackendClosure4x1(progressInstallationUID)(this)
}

internal fun InstallDotnetBackendProgressEntity.installProgressEntityInit(progressInstallationUID: UID) {
  ProgressIdSetter(progressInstallationUID)(this)
}

internal fun backendDownloadCollector(
  archivePath: ProtocolPath,
  progressEntity: InstallDotnetBackendProgressEntity,
  backendProgressId: BackendProgressId,
  fsdaemon: Fsdaemon,
  hostId: HostId,
  backendDirectory: ProtocolPath,
): DownloadResultCollector =
  DownloadResultCollector(archivePath, progressEntity, backendProgressId, fsdaemon, hostId, backendDirectory)

internal fun installedBackendInit(hostId: HostId): (ChangeScope) -> InstalledDotnetBackendEntity =
  DotnetBackendInstallerFinishInstallClosure2x1(hostId)

internal fun DownloadBackendNotificationEntity.downloadBackendNotificationInit(error: String) {
  DotnetBackendInstallerCreateDownloadBackendExceptionNotificationClosure3x1(error)(this)
}

internal suspend fun CoroutineScope.extractBackendAction(
  fsdaemon: Fsdaemon,
  archivePath: ProtocolPath,
  hostId: HostId,
  progressEntity: InstallDotnetBackendProgressEntity,
  backendProgressId: BackendProgressId,
  destinationPaths: List<ProtocolPath>,
) {
  DotnetBackendInstallerInstallBackendClosure5x2x3(fsdaemon, archivePath, hostId, progressEntity, backendProgressId)(this, destinationPaths)
}
