/*
 * Keeps a clangd binary on a host up to date by comparing a version.txt file beside the binary
 * with the required version. updateBinaryIfNecessary asks needUpdate first and calls
 * downloadFromMaven only when it returns true. The download path maps the host platform to OS and
 * architecture names, then downloads an archive and extracts it, each under a ten-minute limit.
 * After a successful extraction it records the version, deletes the archive and marks the binary
 * executable.
 */
package fleet.cpp.workspace

import fleet.api.Arch
import fleet.api.DownloadResult
import fleet.api.ExtractResult
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.FsApi
import fleet.api.readFile
import fleet.api.fileAttributesOrNull
import fleet.api.writeFile
import fleet.common.topology.Host
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.LspProgressReporter
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withTimeoutOrNull

private val logger: KLogger by lazy { KLoggers.logger(ClangdMavenDownloader::class) }

/**
 * All file operations go through the filesystem of the given host, not the local machine.
 */
internal class ClangdMavenDownloader(val host: Host, val requiredVersion: String) {
  internal val URL: String = """https://cache-redirector.jetbrains.com/intellij-dependencies/org/jetbrains/intellij/deps/clangd/clangd"""
  /**
   * Special version value whose installed copy is refreshed by file age rather than by string
   * comparison alone.
   */
  private val LATEST_VERSION = "LATEST"

  /**
   * Returns true when there is no parent directory, when version.txt is missing or unreadable
   * (null never equals requiredVersion), or when its contents differ from requiredVersion.
   */
  private suspend fun needUpdate(fsApi: FsApi, binaryPath: ProtocolPath): Boolean {
    val versionFile = binaryPath.parent()?.child("version.txt") ?: return true
    val currentVersion = fsApi.readFile(versionFile).getOrNull()?.toString(Charsets.UTF_8)
    if (currentVersion != requiredVersion) {
      return true
    }
    if (requiredVersion != LATEST_VERSION) {
      return false
    }
    // The "LATEST" version is refreshed once the version file is older than a day
    val lastModifyTime = fsApi.fileAttributesOrNull(versionFile)?.lastModified ?: 0L
    val difference = (System.currentTimeMillis() - lastModifyTime).toDuration(DurationUnit.MILLISECONDS)
    if (difference.inWholeHours > 24) {
      return true
    }
    return false
  }

  suspend fun updateBinaryIfNecessary(
    progressToken: String,
    progressReporter: LspProgressReporter,
    artifactsPath: ProtocolPath,
    binaryPath: ProtocolPath,
    binaryName: String
  ) {
    val fsApi = host.fs.fs
    if (!needUpdate(fsApi, binaryPath)) {
      logger.info { "No need to update $binaryName" }
      return
    }
    logger.info { "Updating $binaryName" }
    downloadFromMaven(this@ClangdMavenDownloader.host, progressReporter, progressToken, artifactsPath, binaryPath, binaryName)
  }

  private suspend fun downloadFromMaven(
    host: Host,
    progressReporter: LspProgressReporter,
    progressToken: String,
    artifactsPath: ProtocolPath,
    binaryPath: ProtocolPath,
    binaryName: String
  ) {
    progressReporter.updateLocalProgress(progressToken, "Downloading $binaryName")
    val platform = host.exec.getPlatform()
    val os = when(platform.os) {
      Os.Linux -> "linux"
      Os.Macos -> "mac"
      Os.Windows -> "win"
      else -> error("Unexpected OS: ${platform.os}")
    }
    val arch = when(platform.arch) {
      Arch.x86_64 -> "x64"
      Arch.x86 -> "x64"
      Arch.aarch64 -> "aarch64"
      Arch.arm -> "aarch64"
      else -> error("Unexpected architecture: ${platform.arch}")
    }
    // withTimeoutOrNull yields null after ten minutes, which becomes a configuration error. An
    // in-progress Downloading result at this point is also treated as an error.
    val downloadedPath = when (val downloadResult = withTimeoutOrNull(10.minutes) {
      DownloadResultFunction(host, this@ClangdMavenDownloader, os, arch, progressReporter, progressToken, binaryName).execute()
    }) {
      null -> throw LspConfigurationException("Downloading $binaryName timed out")
      is DownloadResult.Failed -> throw LspConfigurationException("Failed to download $binaryName: ${downloadResult.failure}")
      is DownloadResult.Downloading -> error("Unexpected download result when downloading $binaryName")
      is DownloadResult.Done -> {
        logger.info { "Finished downloading $binaryName: ${downloadResult.path}" }
        downloadResult.path
      }
    }

    progressReporter.updateLocalProgress(progressToken, "Extracting $binaryName")
    when (val downloadResult = withTimeoutOrNull(10.minutes) {
      ExtractResultFunction(host, downloadedPath, artifactsPath, progressReporter, progressToken, binaryName).execute()
    }) {
      null -> throw LspConfigurationException("Extracting $binaryName timed out")
      is ExtractResult.Failed -> throw LspConfigurationException("Failed to extract $binaryName: ${downloadResult.failure}")
      is ExtractResult.Extracting -> error("Unexpected extract result when extracting $binaryName")
      is ExtractResult.Done -> logger.info { "Finished extracting $binaryName: $artifactsPath" }
    }

    // version.txt is written only after extraction succeeds, so a failed or timed-out run leaves
    // the old marker and the next call tries again.
    val parentDir = binaryPath.parent()
    parentDir?.child("version.txt")?.let {
      host.fs.fs.writeFile(it, requiredVersion.toByteArray(Charsets.UTF_8), mode = OpenMode.Create)
    }
    // The downloaded archive is removed only after its contents have been extracted into
    // artifactsPath.
    host.fs.fs.delete(downloadedPath, false)
    host.fs.fs.setExecutable(binaryPath, true)
  }
}
