/*
 * Wraps one completion service as a WrappedCompletionFlow. create gets a service from the deferred
 * factory, requests completion items from it, and binds the resulting flow to the caller's scope.
 * It then builds the wrapper from that flow's initialized metadata and its remaining-items
 * channel. Later insert, prefix-change and cleanup calls all go to that same service. The prefix
 * and cleanup calls are keyed by the session id from the initialized metadata. create yields null
 * when the items request or the binding step returns null.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.client.durable
import fleet.rpc.core.retry
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel

internal class SingleServiceWrappedCompletionFlow(
    override val initialized: CompletionMetadata.Initialized,
    override val smart: Boolean,
    override val itemsHotChannel: ReceiveChannel<CompletionEvent>,
    override val startCompletionTimeStamp: Long,
    private val completionService: CompletionApi
) : WrappedCompletionFlow {

    /**
     * Unlike the other calls, this one passes no session id; the element id and file descriptor
     * identify the target.
     */
    override suspend fun handleInsert(
        elementId: UID,
        fileDescriptor: FileDescriptor,
        mainCaretOffset: InsertionOffsets,
        auxiliaryCaretOffsets: List<InsertionOffsets>,
        completionChar: Char
    ): InsertionResult? {
        return retry { completionService.handleInsert(elementId,
            fileDescriptor,
            mainCaretOffset,
            auxiliaryCaretOffsets,
            completionChar) }
    }

    /**
     * Sends the session id taken from the initialized metadata, so prefix updates reach the
     * session this flow started.
     */
    override suspend fun handleNewPrefix(newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse {
        return retry { completionService.handleNewPrefix(initialized.sessionId, newCaretPosition, newPrefix) }
    }

    /**
     * Uses durable rather than retry, unlike the insert and prefix calls.
     */
    override suspend fun cleanup() {
        durable { completionService.cleanup(initialized.sessionId) }
    }

    companion object {

        suspend fun create(deferredLauncher: CompletionApiDeferredFactory,
                           coroutineScope: CoroutineScope,
                           completionOptionsFactory: CompletionOptionsFactory,
                           cleanupTrigger: ReceiveChannel<Unit>): SingleServiceWrappedCompletionFlow? {
            val result: Deferred<SingleServiceWrappedCompletionFlow?> = deferredLauncher.makeDeferred(coroutineScope) { foundCompletionService ->
                val completionStartedTimestamp = System.currentTimeMillis()
                val completionResponse = performGetCompletionItems(foundCompletionService, completionOptionsFactory, cleanupTrigger)
                val boundResponseFlow = completionResponse?.let { flattenFlowAndBindToCoroutineScope(completionResponse, coroutineScope) }
                boundResponseFlow?.let {
                    SingleServiceWrappedCompletionFlow(
                        initialized = it.initialized,
                        smart = completionOptionsFactory.createOptions().smartCompletion,
                        itemsHotChannel = it.restItems,
                        startCompletionTimeStamp = completionStartedTimestamp,
                        completionService = foundCompletionService)
                }
            }
            // Suspends until the deferred block finishes, then returns its wrapper or null.
            return result.await()
        }
    }
}
