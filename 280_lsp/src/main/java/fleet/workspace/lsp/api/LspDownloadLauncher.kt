package fleet.workspace.lsp.api

import fleet.api.CleanupPolicy
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.common.FleetCommonSettingsKeys
import fleet.common.cleanup.registerAndUse
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Fsdaemon
import fleet.common.withSharedProgress
import fleet.util.logging.logger
import java.security.MessageDigest
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope

private const val LSP_SERVER_DOWNLOADS: String = "lsp-server-downloads"
private const val LSP_SERVER_ARTIFACTS: String = "lsp-server-artifacts"
private val logger = logger<LspDownloadLauncher>()

// Unique per archive path: <caches>/language_server/<archive name>_<md5 of the archive path>
internal fun lspExtractionTargetDirectory(`archiveFilepath`: ProtocolPath, `cachesPath`: ProtocolPath): ProtocolPath {
  val filepathHash = hashMD5(archiveFilepath.joinToString())
  val archiveName = (archiveFilepath.components.lastOrNull()
                     ?: error("Failed to resolve LSP server archive filename for '${archiveFilepath.joinToString()}'"))
  return cachesPath.child("language_server", "${archiveName}_${filepathHash}")
}

private fun hashMD5(s: String): String {
  val md = MessageDigest.getInstance("MD5").digest(s.toByteArray())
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
  val destinationDirectory = paths[0]
  val extractedPath: ProtocolPath = withSharedProgress("Downloading LSP server...") {progressReporter ->
    fsdaemon.cleanup.registerAndUse(CleanupPolicy.byTimeUnusedExceptMRU(lspArtifactsExpiry(fsdaemon.hostId), LSP_SERVER_DOWNLOADS), arrayOf(downloadPath), lspExtractCleanupBody(fsdaemon, destinationDirectory, progressReporter, source))
  }
  require(extractedPath == destinationDirectory) {"Extract API returned the wrong path"}
  if(logger.isDebugEnabled) logger.debug("LSP server has been extracted to $extractedPath")
  val executablePath = extractedPath.resolveChild(execName)
  fsdaemon.host.fs.fs.setExecutable(executablePath, true)
  if(logger.isDebugEnabled) logger.debug("Executing $executablePath with args $args")
  process(fsdaemon.host.exec, executablePath.joinToString(), *args.toTypedArray()).use(body)
}
