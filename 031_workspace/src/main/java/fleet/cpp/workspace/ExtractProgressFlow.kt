package fleet.cpp.workspace

import fleet.api.ExtractResult
import fleet.workspace.lsp.LspProgressReporter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] implementation that adds progress reporting functionality to an underlying flow.
 *
 * This flow reports progress for extracting events while forwarding all events unchanged.
 *
 * @property upstream The original flow providing extract updates
 * @property progressReporter Component responsible for reporting progress to the client
 * @property progressToken Unique token identifying this progress operation
 * @property binaryName Name of the binary being worked with for user-friendly messages
 */
public class ExtractProgressFlow(
    private val upstream: Flow<ExtractResult>,
    private val progressReporter: LspProgressReporter,
    private val progressToken: String,
    private val binaryName: String
) : Flow<ExtractResult> {
    /**
     * Collects upstream extract events and forwards them to the provided collector
     * while reporting progress through the [ExtractProgressCollector].
     */
    override suspend fun collect(collector: FlowCollector<ExtractResult>) {
        upstream.collect(ExtractProgressCollector(collector, progressReporter, progressToken, binaryName))
    }
}
