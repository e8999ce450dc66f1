/*
 * Suspend callback that turns a service-and-flow pair into a flow emitting one insertion result,
 * which comes from sending the captured element id, file, main and auxiliary caret offsets and
 * completion character to handleInsert.
 */
package fleet.frontend.code.completion

import fleet.api.FileDescriptor
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.rpc.client.durable
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class DuoServiceWrappedCompletionFlowHandleInsertClosure2(
  private val elementId: UID,
  private val fileDescriptor: FileDescriptor,
  private val mainCaretOffset: InsertionOffsets,
  private val auxiliaryCaretOffsets: List<InsertionOffsets>,
  private val completionChar: Char,
) : suspend (Pair<CompletionApi, SingleServiceWrappedCompletionFlow>) -> Flow<InsertionResult> {
  /**
   * Only the pair's first element, the completion service, is destructured; the wrapped flow in
   * the second element is ignored.
   */
  override suspend fun invoke(pair: Pair<CompletionApi, SingleServiceWrappedCompletionFlow>): Flow<InsertionResult> =
    pair.let { (completionService) ->
      flow {
        // The flow is cold, so handleInsert runs inside durable only when the flow is collected,
        // and runs again on every further collection.
        emit(
          durable {
            completionService.handleInsert(
              elementId,
              fileDescriptor,
              mainCaretOffset,
              auxiliaryCaretOffsets,
              completionChar
            )
          }
        )
      }
    }
}
