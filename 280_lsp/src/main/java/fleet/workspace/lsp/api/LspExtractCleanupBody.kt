package fleet.workspace.lsp.api

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.common.topology.Fsdaemon
import kotlinx.coroutines.CoroutineScope

internal fun lspExtractCleanupBody(
  fsdaemon: Fsdaemon,
  destinationDirectory: ProtocolPath,
  progressReporter: SimpleProgressProvider,
  source: LspDownloadSource,
): suspend CoroutineScope.(List<ProtocolPath>) -> ProtocolPath = LspServerExtractor(fsdaemon, destinationDirectory, progressReporter, source)
