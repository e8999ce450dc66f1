/*
 * Installs an artifact onto a host. install asks the caller for the installed copy's date and,
 * when it is missing or stale, calls download. download fetches the platform archive, extracts it
 * next to itself and places the result at the target path, updating one shared progress message
 * along the way. install only logs download errors and then requires that the target path exists,
 * so an older copy already in place still counts as installed.
 */
package fleet.lldb.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.ArchiveApi
import fleet.api.Checksum
import fleet.api.DownloadApi
import fleet.api.DownloadResult
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.FsApi
import fleet.api.OpenMode
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.isWindows
import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.unwrap
import fleet.common.SimpleProgressProvider
import fleet.common.topology.Host
import fleet.common.withProgress
import fleet.util.async.catching
import java.time.LocalDate
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.lastOrNull
import kotlinx.coroutines.flow.map

/**
 * Holds the logger shared by install and download.
 */
internal object Downloader {
  val log: KLogger = KLoggers.logger(Downloader::class)
}

/**
 * getCurrentVersion returns null when no usable copy is known, which forces a download;
 * onDownloadEnd is handed to download unchanged.
 */
internal suspend fun Artifact.install(
  host: Host,
  languageServerPath: ProtocolPath,
  getCurrentVersion: suspend (Host, ProtocolPath) -> LocalDate?,
  onDownloadEnd: (DownloadResult?) -> Unit = {},
) {
  withProgress("Configuring $name") { progressProvider ->
    val platform = host.exec.getPlatform()
    val fsApi = host.fs.fs
    val downloadApi = host.download
    val extractApi = host.archive

    Downloader.log.info { "Checking current version of $id" }
    val currentVersion = getCurrentVersion(host, languageServerPath)
    // A local copy no more than five days older than the latest release counts as current
    if (currentVersion != null && currentVersion >= latestVersionDate.minusDays(5)) {
      Downloader.log.info { "$id is up to date. version $currentVersion" }
    }
    else {
      Downloader.log.info { "Downloading latest version of $id to $languageServerPath" }
      progressProvider.update { state, _ -> state.copy(message = "Downloading $name") }

      // Any failure here, including the ConfigurationExceptions thrown by download, is only
      // logged; the existence check below decides whether install fails.
      catching {
        download(languageServerPath,
                 platform,
                 fsApi,
                 downloadApi,
                 extractApi,
                 progressProvider,
                 onDownloadEnd)
      }.onFailure {
        Downloader.log.warn(it) { "Unable to download $name: $it" }
      }
    }

    // Runs on both branches, so a passing version check still fails here if the path is missing.
    if (!fsApi.exists(languageServerPath)) {
      throw ConfigurationException(
        "$name could not be downloaded nor it was found in ${languageServerPath.joinToString()}."
      )
    }
  }
}

internal suspend fun Artifact.download(
  artifactPath: ProtocolPath,
  platform: Platform,
  fsApi: FsApi,
  downloadApi: DownloadApi,
  archiveApi: ArchiveApi,
  progressUpdater: SimpleProgressProvider,
  onDownloadEnd: (DownloadResult?) -> Unit,
) {
  val url = getDownloadUrl(platform, latestVersionDate)
  Downloader.log.debug { "Downloading $id from $url" }
  // Only the final download state is kept, and intermediate Downloading states just refresh the
  // progress message. Null means the ten-minute limit passed, and an empty flow makes last throw.
  val downloadResult = withTimeoutOrNull(10.toDuration(DurationUnit.MINUTES)) {
    downloadApi.download(url, Checksum.NotValidated, true)
      .map { result ->
        if (result is DownloadResult.Downloading) {
          progressUpdater.update { state, _ -> state.copy(message = "Downloading $name") }
        }
        result
      }
      .last()
  }
  // Called before the result is checked, so the callback also receives null on timeout and Failed
  // results.
  onDownloadEnd(downloadResult)
  when (downloadResult) {
    null -> throw ConfigurationException("Downloading $name timed out")
    is DownloadResult.Failed -> {
      throw ConfigurationException("Failed to download $name: ${downloadResult.failure}")
    }
    is DownloadResult.Downloading -> error("Inconsistent download result")
    is DownloadResult.Done -> {
      val downloadedPath = downloadResult.path

      Downloader.log.debug { "Extracting $id from $downloadedPath to ${downloadedPath.parent()}" }
      val extractResult = withTimeoutOrNull(10.toDuration(DurationUnit.MINUTES)) {
        // Extracts into the directory that holds the archive, and parent()!! throws if there is
        // none; lastOrNull turns an empty flow into null, which takes the timed-out branch.
        archiveApi.extract(downloadedPath, downloadedPath.parent()!!, ExtractionMode.NoCheck)
          .map { result ->
            if (result is ExtractResult.Extracting) {
              progressUpdater.update { state, _ -> state.copy(message = "Extracting $name") }
            }
            result
          }
          .lastOrNull()
      }
      when (extractResult) {
        null -> throw ConfigurationException("Extracting $name timed out")
        is ExtractResult.Failed -> {
          throw ConfigurationException("Failed to extract $name: ${extractResult.failure}")
        }
        is ExtractResult.Extracting -> error("Inconsistent extract result")
        is ExtractResult.Done -> {
          val extractedPath = downloadedPath.parent()!!

          Downloader.log.debug { "Installing $name from ($extractedPath)" }
          // Creates the target's parent so the move or copy below has a destination directory.
          artifactPath.parent()?.let {
            if (!fsApi.exists(it)) {
              Downloader.log.debug { "Creating parent directory ${it.joinToString()}" }
              fsApi.createDirectoryAll(it).unwrap()
            }
          }
          // Delete downloaded archive
          fsApi.delete(downloadedPath, false).unwrap()
          // A binary artifact is a single file named after the id, with .exe on Windows, moved to
          // artifactPath and marked executable.
          if (isBinaryFile) {
            val binaryName = if (isWindows(platform.os)) "$id.exe" else id
            val binaryPath = extractedPath.resolveChild(binaryName)
            fsApi.moveFile(binaryPath, artifactPath, OpenMode.Create).unwrap()
            fsApi.setExecutable(artifactPath, true).unwrap()
          }
          else {
            // The existing target is removed, then the whole extraction directory is copied over
            // it; the archive, already deleted above, is not part of this copy.
            fsApi.delete(artifactPath, true).unwrap()
            fsApi.copyDirectory(extractedPath, artifactPath).unwrap()
          }
        }
      }
    }
  }
}
