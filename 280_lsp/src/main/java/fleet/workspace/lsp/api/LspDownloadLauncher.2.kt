package fleet.workspace.lsp.api

import fleet.api.CleanupPolicy
import fleet.api.ProjectRoot
import fleet.api.exec.Process
import fleet.common.cleanup.registerAndUse
import fleet.common.topology.Fsdaemon
import fleet.util.logging.logger
import fleet.workspace.lsp.LspExecutableLauncher
import fleet.workspace.lsp.LspProgressReporter
import kotlinx.coroutines.CoroutineScope

/**
 * Launches a downloaded LSP server: fetches and extracts the artifact once into a cache-managed
 * directory, then runs the body on the resulting process.
 */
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
    val cacheInfo = fsdaemon.host.download.fetchCacheInfo(downloadSource.url)

    val artifactPath = cacheInfo.path
    // A host without a caches directory cannot hold extracted servers, so launching fails here
    // instead of later.
    val cachesDir = requireNotNull(fsdaemon.host.fs.fs.cachesDir()) { "LSP requires the host to have a cache directory" }
    val extractionTarget = lspExtractionTargetDirectory(artifactPath, cachesDir)

    // The extraction directory is removed after a period unused, except the most recently used
    // one, so the latest server survives cleanup.
    fsdaemon.cleanup.registerAndUse(CleanupPolicy.byTimeUnusedExceptMRU(lspArtifactsExpiry(fsdaemon.hostId), "lsp-server-artifacts"),
      extractionTarget,
      body = LspDownloadLaunchBody(execName, fsdaemon, execArgv, body, artifactPath, downloadSource))
    // registerAndUse is expected not to return normally; reaching this line trips the assertion
    // when assertions are enabled.
    assert(false) { "unreachable" }
  }

  companion object {
    internal val logger = logger<LspDownloadLauncher>()
  }
}
