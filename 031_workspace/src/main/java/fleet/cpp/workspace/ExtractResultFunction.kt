package fleet.cpp.workspace

import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import fleet.common.topology.Host
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.lastOrNull

/**
 * Extracts the downloaded archive into the artifacts directory with progress reporting.
 * Returns the last extract result, or null if none was emitted.
 */
internal class ExtractResultFunction(
    private val host: Host,
    private val downloadedPath: ProtocolPath,
    private val artifactsPath: ProtocolPath,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String
) {

    suspend fun execute(): ExtractResult? =
        host.archive.extract(downloadedPath, artifactsPath, ExtractionMode.CleanTargetDirectoryIfExists)
            .let {
                ExtractProgressFlow(upstream = it, progressReporter = progressReporter, progressToken = progressToken, binaryName = binaryName)
            }.lastOrNull()

}
