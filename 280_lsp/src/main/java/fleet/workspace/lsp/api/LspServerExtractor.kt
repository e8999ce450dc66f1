/*
 * Downloads an LSP server archive through the fsdaemon host and unpacks it into a fixed
 * destination directory, reporting progress to one shared provider. Callers invoke it as a suspend
 * function with a list whose first path must match the downloaded artifact; an already existing
 * destination is reused.
 */
package fleet.workspace.lsp.api

import fleet.api.ExtractFailure
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.common.archive.ExtractionError
import fleet.common.archive.extractWithResult
import fleet.common.download.download
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.minutes

internal class LspServerExtractor(
  private val fsdaemon: Fsdaemon,
  private val destinationDirectory: ProtocolPath,
  private val progressReporter: SimpleProgressProvider,
  private val source: LspDownloadSource,
) : suspend (CoroutineScope, List<ProtocolPath>) -> ProtocolPath {
  public override suspend fun invoke(
    cleanupScope: CoroutineScope,
    listOfPaths: List<ProtocolPath>,
  ): ProtocolPath {
    // Only the first element is taken, so an empty list throws here.
    val (downloadPath) = listOfPaths
    // A download running past 30 minutes yields null, which error turns into an
    // IllegalStateException.
    val artifact = withTimeoutOrNull(30.minutes) {
      fsdaemon.host.download.download(url = source.url,
                                      checksum = source.checksum,
                                      progressProvider = progressReporter)
    } ?: error("Downloading the LSP server has timed out")

    // A mismatch between the artifact and the first path throws IllegalArgumentException before
    // any extraction starts.
    require(artifact == downloadPath) {
      "Cleanup API registered the wrong path"
    }
    return fsdaemon.host.archive.extractWithResult(
      archive = artifact,
      targetDirectory = destinationDirectory,
      extractionMode = ExtractionMode.FailIfTargetDirectoryExists,
      progressProvider = progressReporter
    ).getOrElse { e ->
      val extractFailure = (e as? ExtractionError)?.extractFailure
      // Every failure other than an existing target directory is rethrown, including errors that
      // are not ExtractionError.
      if (extractFailure !is ExtractFailure.TargetDirectoryAlreadyExists) {
        throw e
      }
      // reuse the directory that is already there
      val alreadyExistingDirectory = extractFailure.path
      LspDownloadLauncher.logger.info { "Using already extracted LSP server at '${alreadyExistingDirectory.joinToString()}'" }
      alreadyExistingDirectory
    }
  }
}
