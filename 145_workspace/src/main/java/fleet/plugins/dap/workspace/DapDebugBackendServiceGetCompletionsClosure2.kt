/*
 * Builds a one-chunk completion event flow from a debug adapter's completions response and exposes
 * it as an RPC flow. The chunk starts with Initialized metadata anchored at sourcePosition under a
 * fresh session id, followed by one basic item per target in response order.
 */
package fleet.plugins.dap.workspace

import fleet.api.SourcePosition
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.completion.CompletionMetadata
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import fleet.util.UID

import kotlinx.coroutines.flow.flowOf

import org.eclipse.lsp4j.debug.CompletionsResponse

internal class DapDebugBackendServiceGetCompletionsClosure2(
  private val sourcePosition: SourcePosition,
  private val column: Long,
) : suspend (CompletionsResponse) -> RpcFlow<CompletionEventChunk> {
  override suspend fun invoke(response: CompletionsResponse): RpcFlow<CompletionEventChunk> {
    val sessionId = UID.random()
    val eventFlow = flowOf(
      CompletionEventChunk(
        listOf(
          CompletionMetadata.Initialized(
            sessionId = sessionId,
            replacementOffset = sourcePosition,
          )
        ) + response.targets.map {
          // Insert text falls back to the label when a target has no text. The start column falls
          // back to the request column and is made 0-based, so start 5 becomes 4.
          CompletionItem.Basic(
            UID.random(),
            setOf(it.text ?: it.label),
            it.label,
            it.text,
            null,
            it.detail,
            null,
            false,
            emptySet(),
            // DAP completion columns are 1-based
            (it.start ?: column.toInt()) - 1,
            0,
            0L,
          )
        }
      )
    )
    return eventFlow.toRpc()
  }
}
