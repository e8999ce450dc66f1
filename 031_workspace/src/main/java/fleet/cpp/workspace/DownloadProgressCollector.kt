package fleet.cpp.workspace

import fleet.api.DownloadResult
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that wraps another collector to add progress reporting for downloads.
 *
 * This collector intercepts [DownloadResult.Downloading] events, reports progress, and forwards all events
 * to the downstream collector. It's a key component for decorating existing flows with progress
 * tracking functionality by wrapping the original FlowCollector.
 *
 * @property downstream The collector to forward events to after processing
 * @property progressReporter Component responsible for reporting progress to the client
 * @property progressToken Unique token identifying this progress operation
 * @property binaryName Name of the binary being downloaded for user-friendly messages
 */
public class DownloadProgressCollector(
    private val downstream: FlowCollector<DownloadResult>,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String
) : FlowCollector<DownloadResult> {
    /**
     * Emits a download result to the downstream collector after processing for progress reporting.
     *
     * For [DownloadResult.Downloading] events, calculates the download progress percentage and reports it
     * to the client via the [progressReporter]. All events are always forwarded to the downstream collector.
     */
    override suspend fun emit(value: DownloadResult) {
        when (value) {
            is DownloadResult.Downloading -> {
                val progressInfo = value.progress
                val percentage = progressInfo?.let { info ->
                    // Calculate download percentage based on downloaded/total raw progress
                    val total = info.total.toDouble()
                    val downloaded = info.downloaded.toDouble()
                    (downloaded / total * 100).toInt()
                }

                progressReporter.updateLocalProgress(progressToken, "Downloading $binaryName", percentage)
            }
            else -> {} // No progress updates for other events
        }

        // Forward all events to the downstream collector
        downstream.emit(value)
    }
}
