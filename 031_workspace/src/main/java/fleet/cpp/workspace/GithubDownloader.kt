/*
 * Checks a tool's latest GitHub release against the locally installed binary and, when the local
 * one is missing, unreadable or older, downloads and unpacks the matching release asset.
 * Subclasses supply the release URL, the asset name per platform, and how to read a version from
 * the release JSON and from the binary. The public entry fetches release metadata first, then the
 * local version, then downloads. Downloading extracts the archive, runs the subclass's artifact
 * processing, deletes the archive and marks the binary executable, in that order.
 */
package fleet.cpp.workspace

import com.google.gson.Gson
import com.google.gson.JsonObject
import fleet.api.DownloadResult
import fleet.api.ExecApi
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.FsApi
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.LspConfigurationException
import fleet.workspace.lsp.LspProgressReporter
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.io.IOException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.lastOrNull

internal abstract class GithubDownloader<V : Version>(private val httpClient: HttpClient) {

  protected val logger: KLogger = KLoggers.logger(GithubDownloader::class)

  protected abstract val id: String

  protected abstract val displayBinaryName: String

  protected abstract fun getLatestVersionUrl(): String

  protected abstract fun getAssetName(platform: Platform, version: V): String

  protected abstract fun getVersionFromGithub(response: JsonObject): V

  /**
   * A null result is treated as "no usable binary", which always leads to a download.
   */
  protected abstract suspend fun getVersionFromBinary(path: ProtocolPath, exec: ExecApi, fsApi: FsApi): V?

  protected abstract suspend fun processArtifacts(path: ProtocolPath, fsApi: FsApi)

  /**
   * Returns false when release metadata could not be fetched or the local binary is already at
   * least as new, and true after a completed download. Download and extraction failures propagate
   * as exceptions rather than returning false.
   */
  suspend fun updateBinaryIfNecessary(
    host: Host,
    progressReporter: LspProgressReporter,
    progressToken: String,
    artifactsPath: ProtocolPath,
    binaryPath: ProtocolPath,
    binaryName: String,
  ): Boolean {
    logger.info { "Checking the internet for the latest version of $binaryName" }
    progressReporter.updateLocalProgress(progressToken, "Checking latest version of $displayBinaryName")
    // Network or parse failures return false here, so the existing binary, if any, is kept.
    val versionInfo = fetchGithubVersions(getLatestVersionUrl()) ?: return false
    logger.debug { "Latest version of $binaryName is ${versionInfo.latestVersion}" }
    logger.info { "Checking current version of $binaryName" }
    val currentVersion = getVersionFromBinary(binaryPath, host.exec, host.fs.fs)
    logger.debug { "Current version of $binaryName is $currentVersion" }
    // Uses V's ordering; for example, a local version equal to the latest skips the download.
    if (currentVersion != null && currentVersion >= versionInfo.latestVersion) {
      logger.info { "$binaryName is up to date" }
      return false
    }
    logger.info { "Downloading latest version of $binaryName" }
    progressReporter.updateLocalProgress(progressToken, "Downloading $displayBinaryName")
    val currentPlatform = host.exec.getPlatform()
    downloadFromGithub(artifactsPath, binaryPath, versionInfo, currentPlatform, host)
    return true
  }

  private suspend fun fetchGithubVersions(versionUrl: String): VersionInfo<V>? {
    val versionJsonString = try {
      // A 10-second limit; a timeout or IOException yields null, while other exceptions from the
      // request propagate.
      withTimeout(10.seconds) {
        httpClient.get(versionUrl).bodyAsText()
      }
    }
    catch (e: TimeoutCancellationException) {
      logger.info { "Timeout when checking the latest version of clangd: ${e.message}" }
      return null
    }
    catch (e: IOException) {
      logger.info { "Connection failed when checking the latest version of clangd: $e" }
      return null
    }
    try {
      val jsonObject = Gson().fromJson(versionJsonString, JsonObject::class.java)!!
      val latestVersion = getVersionFromGithub(jsonObject)
      // Maps each asset's name to its download URL. A missing "assets" array gives an empty map,
      // so the later asset lookup fails, and duplicate names keep the last URL.
      val urls = jsonObject.getAsJsonArray("assets")
        ?.map { it.asJsonObject }
        ?.associate { it["name"].asString to it["browser_download_url"].asString }
        ?: emptyMap()
      return VersionInfo(latestVersion, urls)
    }
    catch (e: Exception) {
      // Any parse or version-extraction failure is logged and reported as null, like a network
      // failure.
      logger.info(e) { "Failed to check latest version of clangd: ${e.message}" }
      return null
    }
  }

  private suspend fun downloadFromGithub(
    currentArtifactsPath: ProtocolPath,
    currentBinaryPath: ProtocolPath,
    versionInfo: VersionInfo<V>,
    platform: Platform,
    host: Host,
  ) {
    val assetName = getAssetName(platform, versionInfo.latestVersion)
    // Throws IllegalStateException when the platform's asset is absent from the release.
    val url = checkNotNull(versionInfo.urls[assetName]) { "Unable to find url for $assetName" }
    logger.debug { "Downloading $assetName from $url" }
    // Allows up to 10 minutes; a null from the timeout becomes an LspConfigurationException.
    val downloadResult = withTimeoutOrNull(10.minutes) {
      host.downloadAsset(url)
    } ?: throw LspConfigurationException("Downloading $assetName timed out")
    // Only a finished download is accepted; an in-progress state at this point is an error.
    val path = when (downloadResult) {
      is DownloadResult.Done -> {
        logger.info { "Finished downloading $assetName: ${downloadResult.path}" }
        downloadResult.path
      }
      is DownloadResult.Downloading -> error("Unexpected download result when downloading $assetName")
      is DownloadResult.Failed -> throw LspConfigurationException("Failed to download $assetName: ${downloadResult.failure}")
    }
    logger.debug { "Downloaded successfully to $path" }
    // The last state emitted by the extraction flow decides the outcome; an empty flow throws. The
    // target directory is cleaned first.
    val extractResult = host.archive
      .extract(path, currentArtifactsPath, ExtractionMode.CleanTargetDirectoryIfExists)
      .lastOrNull() ?: throw LspConfigurationException("Extracting $assetName timed out")
    when (extractResult) {
      is ExtractResult.Done -> logger.info { "Finished extracting $assetName: $currentArtifactsPath" }
      is ExtractResult.Extracting -> error("Unexpected extract result when extracting $assetName")
      is ExtractResult.Failed -> throw LspConfigurationException("Failed to extract $assetName: ${extractResult.failure}")
    }
    logger.debug { "Decompressed to $currentArtifactsPath" }

    val fsForArtifacts: FsApi = host.fs.fs
    // Runs only after a successful extraction, so subclasses see the unpacked files.
    processArtifacts(currentArtifactsPath, fsForArtifacts)
    
    val fsForDelete = host.fs.fs
    // The archive is removed only after extraction and processing succeed; earlier failures leave
    // it in place.
    fsForDelete.delete(path, false)
    val fs = host.fs.fs
    // Done last so the binary produced by extraction and processing is the one made runnable.
    fs.setExecutable(currentBinaryPath, true)
  }
}
