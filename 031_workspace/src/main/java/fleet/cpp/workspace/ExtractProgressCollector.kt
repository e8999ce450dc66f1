package fleet.cpp.workspace

import fleet.api.ExtractResult
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] implementation that wraps another collector to add progress reporting functionality.
 *
 * This collector intercepts [ExtractResult.Extracting] events, reports progress, and forwards all events
 * to the downstream collector. It's a key component for decorating existing flows with progress
 * tracking functionality by wrapping the original FlowCollector.
 *
 * @property downstream The collector to forward events to after processing
 * @property progressReporter Component responsible for reporting progress to the client
 * @property progressToken Unique token identifying this progress operation
 * @property binaryName Name of the binary being worked with for user-friendly messages
 */
public class ExtractProgressCollector(
    private val downstream: FlowCollector<ExtractResult>,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String
) : FlowCollector<ExtractResult> {
    /**
     * Emits an extract result to the downstream collector after processing for progress reporting.
     *
     * For [ExtractResult.Extracting] events, calculates the extract progress percentage and reports it
     * to the client via the [progressReporter]. All events are always forwarded to the downstream collector.
     */
    override suspend fun emit(value: ExtractResult) {
        when (value) {
            is ExtractResult.Extracting -> {
                val progressInfo = value.progress
                val percentage = progressInfo?.let { info ->
                    // Calculate extract percentage based on extracted/total raw progress

                    val total = info.total.toDouble()
                    val extracted = info.extracted.toDouble()
                    (extracted / total * 100).toInt()
                }

                progressReporter.updateLocalProgress(progressToken, "Extracting $binaryName", percentage)
            }

            else -> {} // No progress updates for other events
        }

        // Forward all events to the downstream collector
        downstream.emit(value)
    }
}
