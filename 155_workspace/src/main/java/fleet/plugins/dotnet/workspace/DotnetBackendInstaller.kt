/*
 * Makes sure a .NET backend is present on a host. It reuses the backend directory when the backend
 * kind and its manifest allow it, and otherwise downloads the archive for the host while
 * publishing progress to a shared entity. installBackend drives this flow, and reuseBackend and
 * hasManifest make the reuse decision. updateProgressInformation overwrites the single progress
 * entry. The progress entity is removed when the calling coroutine's job completes. The handler
 * for that is registered before the entity is created.
 */
package fleet.plugins.dotnet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.api.Checksum
import fleet.api.CleanupPolicy
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.common.cleanup.registerAndUse
import fleet.common.topology.Filesystem
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.kernel.newShared
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.DotnetBackendKind
import fleet.plugins.dotnet.common.entities.DownloadBackendNotificationEntity
import fleet.plugins.dotnet.common.entities.InstallDotnetBackendProgressEntity
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity
import fleet.plugins.dotnet.common.getBackendDir
import fleet.plugins.dotnet.common.getBackendKind
import fleet.plugins.dotnet.common.getDotnetUrl
import fleet.plugins.dotnet.workspace.constants.dotnetArtifactsExpiry
import fleet.util.UID
import kotlin.coroutines.coroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.job

internal object DotnetBackendInstaller {

  val logger: KLogger = KLoggers.logger(DotnetBackendInstaller::class)

  const val ManifestName: String = "JetBrains.Manifest.txt"

}

/**
 * Requires an Fsdaemon for hostId, since the !! throws otherwise. Only the reuse branch calls
 * finishInstall here; the download branch hands the result to backendDownloadCollector.
 */
suspend fun installBackend(hostId: HostId, pluginScope: PluginScope) {
  DotnetBackendInstaller.logger.info { "Start discovering dotnet backend" }
  val fsd = Fsdaemon.lookup(hostId)!!
  val backendDirectory = getBackendDir(fsd.host)

  if (reuseBackend(fsd.host, backendDirectory)) {
    finishInstall(hostId)
  }
  else {
    DotnetBackendInstaller.logger.info { "Start downloading dotnet backend" }

    // This UID keys the progress entity for removal. backendProgressId separately identifies the
    // single progress entry inside that entity.
    val progressInstallationUID = UID.random()
    // drop the installation progress once this coroutine completes, however it ends
    coroutineContext.job.invokeOnCompletion {
      pluginScope.changeAsync { removeInstallProgress(progressInstallationUID) }
    }

    val backendProgressId = BackendProgressId(UID.random())
    val progressEntity: InstallDotnetBackendProgressEntity =
      change { newShared(InstallDotnetBackendProgressEntity::class) { installProgressEntityInit(progressInstallationUID) } }
    // Both counts are null, so this first entry carries no fraction.
    updateProgressInformation(progressEntity, backendProgressId, "Initializing\u2026", null, null)

    val url = getDotnetUrl(fsd.host)
    val fileCacheInfo = fsd.host.download.fetchCacheInfo(url)

    // The cached archive path must be non-null, because path!! throws otherwise. The path is
    // registered under this host's dotnetArtifactsExpiry policy before use.
    fsd.cleanup.registerAndUse(CleanupPolicy.byTimeUnusedExceptMRU(dotnetArtifactsExpiry(hostId), "dotnet-backend-archives"),
                               fileCacheInfo.path!!) {
      // registerAndUse hands the registered paths back as a list, and the one path given is
      // element 0.
      val downloadPath = it[0]
      DotnetBackendInstaller.logger.info { "Start downloading dotnet backend, url = $url" }
      // The download runs with Checksum.NotValidated. Every emitted value goes to the collector,
      // which also receives the backend directory.
      fsd.host.download.download(url, Checksum.NotValidated, true).collect(
        backendDownloadCollector(downloadPath, progressEntity, backendProgressId, fsd, hostId, backendDirectory)
      )
    }
  }
}

/**
 * Applies installedBackendInit for hostId inside a single change, passing it through
 * withDefaultPart.
 */
internal suspend fun finishInstall(hostId: HostId) {
  change {
    withDefaultPart(2, installedBackendInit(hostId))
  }
}


/**
 * Logs the text at error level, then creates a shared notification entity built from the same
 * text.
 */
internal suspend fun createDownloadBackendExceptionNotification(error: String) {
  DotnetBackendInstaller.logger.error { error }
  change {
    newShared(DownloadBackendNotificationEntity::class) {
      downloadBackendNotificationInit(error)
    }
  }
}

/**
 * Replaces the whole progresses list with one RUNNING entry, so earlier messages are not kept.
 */
internal suspend fun updateProgressInformation(progressEntity: InstallDotnetBackendProgressEntity,
                                               backendProgressId: BackendProgressId,
                                               message: String,
                                               current: Long?,
                                               total: Long?) {
  // The fraction is null if either count is missing, if total is zero or negative, or if current
  // exceeds total. For example, 50 of 200 gives 0.25, while 300 of 200 gives null.
  val fraction = if (current == null || total == null || total <= 0 || total < current) {
    null
  }
  else {
    current.toDouble() / total.toDouble()
  }

  change {
    progressEntity.progresses = mutableListOf(
      BackendProgress(
        backendProgressId,
        message,
        "",
        "",
        BackendProgressState.RUNNING,
        false,
        false,
        fraction
      )
    )
  }
}

/**
 * Versioned needs only the manifest, and Latest also needs a fresh manifest. Sources, Custom and
 * SourcesFromCurrentProject are reused with no check at all.
 */
private suspend fun reuseBackend(host: Host, backendDirectory: ProtocolPath): Boolean {
  return when (getBackendKind(host.hostId)) {
    // a downloaded latest backend is reused only while its manifest is at most a day old
    DotnetBackendKind.Latest -> {
      if (hasManifest(host.fs, backendDirectory)) {
        val manifestPath = backendDirectory.child("JetBrains.Manifest.txt")
        host.fs.fs.fileAttributesOrNull(manifestPath)?.let {
          // Age is wall-clock time minus lastModified, and inWholeHours truncates: 24h59m counts
          // as 24 and passes, while 25h fails. A future timestamp gives a negative age and passes.
          val diff = (System.currentTimeMillis() - it.lastModified).toDuration(DurationUnit.MILLISECONDS)
          diff.inWholeHours <= 24
        } ?: false
      }
      else {
        return false
      }
    }
    DotnetBackendKind.Versioned -> hasManifest(host.fs, backendDirectory)
    DotnetBackendKind.Sources -> true
    DotnetBackendKind.Custom -> true
    DotnetBackendKind.SourcesFromCurrentProject -> true
  }
}

/**
 * Only the manifest's existence is checked, not its content or age.
 */
private suspend fun hasManifest(fs: Filesystem, backendDirectory: ProtocolPath): Boolean =
  fs.fs.exists(backendDirectory.child("JetBrains.Manifest.txt"))
