/*
 * Downloads, extracts and starts LSP server executables on a host, and registers the files with
 * the fsdaemon cleanup service under an expiry that is shorter in internal mode.
 * LspDownloadLauncher gets the download source, executable name and arguments from its two
 * configurators. launch looks up the cached artifact path, derives an extraction directory from
 * it, and hands the rest of the work to a cleanup registration body. findModule instead downloads
 * and extracts directly, then returns the executable path. lspDownloadAndRun extracts into the
 * first given path, marks the named executable as runnable and runs the caller's body with the
 * started process.
 */
package fleet.workspace.lsp.api

import fleet.api.CleanupPolicy
import fleet.api.ExtractFailure
import fleet.api.ExtractionMode
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.common.FleetCommonSettingsKeys
import fleet.common.archive.ExtractionError
import fleet.common.archive.extractWithResult
import fleet.common.cleanup.registerAndUse
import fleet.common.download.download
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Fsdaemon
import fleet.common.topology.Host
import fleet.common.withSharedProgress
import fleet.util.logging.logger
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspProgressReporter
import java.security.MessageDigest
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope

private const val LSP_SERVER_DOWNLOADS: String = "lsp-server-downloads"
private const val LSP_SERVER_ARTIFACTS: String = "lsp-server-artifacts"
private val logger = logger<LspDownloadLauncher>()

// Unique per archive path: <caches>/language_server/<archive name>_<md5 of the archive path>
internal fun lspExtractionTargetDirectory(`archiveFilepath`: ProtocolPath, `cachesPath`: ProtocolPath): ProtocolPath {
  // Hashing the whole joined path keeps two archives with the same file name in different
  // directories, e.g. server.zip becomes server.zip_ followed by 32 hex digits.
  val filepathHash = hashMD5(archiveFilepath.joinToString())
  // A path with no components has no file name, so it fails here rather than producing a nameless
  // directory.
  val archiveName = (archiveFilepath.components.lastOrNull()
                     ?: error("Failed to resolve LSP server archive filename for '${archiveFilepath.joinToString()}'"))
  return cachesPath.child("language_server", "${archiveName}_${filepathHash}")
}

private fun hashMD5(s: String): String {
  val md = MessageDigest.getInstance("MD5").digest(s.toByteArray())
  // Each of the 16 digest bytes becomes two lowercase hex digits, with zero padding.
  return md.fold(""){str, it -> str + "%02x".format(it)}
}

// Internal mode keeps downloaded artifacts for a shorter time
internal fun lspArtifactsExpiry(`hostId`: HostId): Duration {
  return if(querySettingsKey(FleetCommonSettingsKeys.internalMode, hostId)) 1.days else 14.days
}

suspend fun lspDownloadAndRun(
  `execName`: String,
  `fsdaemon`: Fsdaemon,
  `args`: List<String>,
  `body`: suspend CoroutineScope.(Process) -> Unit,
  `downloadPath`: ProtocolPath,
  `source`: LspDownloadSource,
  `paths`: List<ProtocolPath>,
) {
  // Precondition: paths must be non-empty, and only its first entry is used as the extraction
  // directory.
  val destinationDirectory = paths[0]
  val extractedPath: ProtocolPath = withSharedProgress("Downloading LSP server...") {progressReporter ->
    fsdaemon.cleanup.registerAndUse(CleanupPolicy.byTimeUnusedExceptMRU(lspArtifactsExpiry(fsdaemon.hostId), LSP_SERVER_DOWNLOADS), *arrayOf(downloadPath), body = lspExtractCleanupBody(fsdaemon, destinationDirectory, progressReporter, source))
  }
  // Later steps resolve the executable against this directory, so a mismatch between the requested
  // and the returned path stops the launch here.
  require(extractedPath == destinationDirectory) {"Extract API returned the wrong path"}
  if(logger.isDebugEnabled) logger.debug("LSP server has been extracted to $extractedPath")
  val executablePath = extractedPath.resolveChild(execName)
  // The file is marked executable before the exec call, so the process can be started.
  fsdaemon.host.fs.fs.setExecutable(executablePath, true)
  if(logger.isDebugEnabled) logger.debug("Executing $executablePath with args $args")
  fsdaemon.host.exec.process(executablePath.joinToString(), *args.toTypedArray()).use(body)
}

class LspDownloadLauncher(
  private val downloadConfigurator: LspRunDownloadConfigurator,
  private val runOptionsConfigurator: LspRunOptionsConfigurator,
) : LspExecutableLauncher {

  override suspend fun launch(
    fsdaemon: Fsdaemon,
    roots: List<ProjectRoot>,
    progressReporter: LspProgressReporter,
    body: suspend CoroutineScope.(executable: Process) -> Unit
  ) {
    logger.debug { "Downloading LSP server" }

    val downloadSource = downloadConfigurator.source(fsdaemon.host, roots)
    val execName = downloadConfigurator.execName(fsdaemon.host, roots)
    val execArgv = runOptionsConfigurator.execArgv(fsdaemon.host, roots)
    // Only the cache information is fetched here, which gives the artifact's cache path without a
    // download at this step.
    val cacheInfo = fsdaemon.host.download.fetchCacheInfo(downloadSource.url)

    val artifactPath = checkNotNull(cacheInfo.path) { "No cache path for ${downloadSource.url}" }
    val cachesDir = requireNotNull(fsdaemon.host.fs.fs.cachesDir()) { "LSP requires the host to have a cache directory" }
    // findModule derives its target from the downloaded artifact path in the same way, so both
    // reach the same directory when the two paths agree.
    val extractionTarget = lspExtractionTargetDirectory(artifactPath, cachesDir)

    fsdaemon.cleanup.registerAndUse(CleanupPolicy.byTimeUnusedExceptMRU(lspArtifactsExpiry(fsdaemon.hostId), "lsp-server-artifacts"),
      extractionTarget,
      body = LspDownloadLaunchBody(execName, fsdaemon, execArgv, body, artifactPath, downloadSource))
    assert(false) { "unreachable" }
  }

  override suspend fun findModule(host: Host, roots: List<ProjectRoot>): ProtocolPath? {
    val downloadSource = downloadConfigurator.source(host, roots)
    val execName = downloadConfigurator.execName(host, roots)
    val artifactPath = host.download.download(downloadSource.url, downloadSource.checksum, progressProvider = null)
    val cachesDir = requireNotNull(host.fs.fs.cachesDir()) { "LSP requires the host to have a cache directory" }
    val extractionTarget = lspExtractionTargetDirectory(artifactPath, cachesDir)
    // Extraction refuses an existing target. If the directory already exists, its path is reused
    // as the result, and any other failure is rethrown.
    val extractedPath = host.archive.extractWithResult(artifactPath, extractionTarget, ExtractionMode.FailIfTargetDirectoryExists).getOrElse { e ->
      val extractFailure = (e as? ExtractionError)?.extractFailure
      if (extractFailure !is ExtractFailure.TargetDirectoryAlreadyExists) throw e
      extractFailure.path
    }
    val executablePath = extractedPath.resolveChild(execName)
    host.fs.fs.setExecutable(executablePath, true)
    // Returns the executable file itself, not the directory it was extracted into.
    return executablePath
  }

  override suspend fun execArgv(host: Host, roots: List<ProjectRoot>): List<String> = runOptionsConfigurator.execArgv(host, roots)

  companion object {
    internal val logger = logger<LspDownloadLauncher>()
  }
}
