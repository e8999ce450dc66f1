package fleet.cpp.workspace

import fleet.api.DownloadResult
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] decorator that adds progress reporting functionality to another download flow.
 *
 * This flow implementation wraps another flow and decorates its collector with progress-reporting logic.
 * It uses the decorator pattern to add download progress tracking to any existing download flow.
 *
 * @property upstream The original flow providing download results
 * @property progressReporter Component responsible for reporting progress to the client
 * @property progressToken Unique token identifying this progress operation
 * @property binaryName Name of the binary being downloaded for user-friendly messages
 */
public class DownloadProgressFlow(
    private val upstream: Flow<DownloadResult>,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String,
) : Flow<DownloadResult> {
    /**
     * Collects download updates from upstream flow and forwards them to the provided collector
     * while adding progress reporting functionality through the [DownloadProgressCollector].
     */
    override suspend fun collect(collector: FlowCollector<DownloadResult>) {
        upstream.collect(DownloadProgressCollector(collector, progressReporter, progressToken, binaryName))
    }
}
