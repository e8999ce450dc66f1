/*
 * Adapts a collector of completion event chunks to accept plain lists, wrapping each emitted list
 * in a chunk and forwarding it.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionEventChunk
import kotlinx.coroutines.flow.FlowCollector

class CompletionEventChunkCollector<T>(val unsafeFlow: FlowCollector<CompletionEventChunk>) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        val chunk = CompletionEventChunk(value)
        unsafeFlow.emit(chunk)
    }
}
