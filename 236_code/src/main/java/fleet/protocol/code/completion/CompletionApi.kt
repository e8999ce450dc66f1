/*
 * Declares the RPC contract for code completion: streaming completion items for a session,
 * applying a chosen item at the main and auxiliary carets, fetching an item's documentation,
 * releasing server-side session data, completing a statement and responding to a changed prefix.
 * The companion object is the API key, built from the remote descriptor with a Unit serializer.
 */
package fleet.protocol.code.completion

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.protocol.code.toApiSourcePosition
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.rpc.remoteApiDescriptor
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.builtins.serializer

@Rpc
interface CompletionApi: CodeInsightApi {
  companion object : ApiKey<CompletionApi> by ApiKey.build(remoteApiDescriptor<CompletionApi>(), Unit.serializer())

  suspend fun getCompletionItems(
    sessionCancellation: ReceiveChannel<Unit>,
    options: CompletionOptions,
  ): RpcFlow<CompletionEventChunk>

  suspend fun handleInsert(
    elementId: UID,
    fileDescriptor: FileDescriptor,
    mainCaretOffset: InsertionOffsets,
    auxiliaryCaretOffsets: List<InsertionOffsets>,
    completionChar: Char,
  ): InsertionResult

  suspend fun getDocumentation(fileDescriptor: FileDescriptor, elementId: UID): String?

  /**
   * clears server-side data
   */
  suspend fun cleanup(sessionId: UID)

  suspend fun completeStatement(sourcePosition: SourcePosition): InsertionResult

  /**
   * This overload converts a document-level position to the API position and delegates, so
   * implementers only override the abstract overload.
   */
  suspend fun completeStatement(sourcePosition: fleet.common.document.SourcePosition): InsertionResult =
    completeStatement(sourcePosition.toApiSourcePosition())

  suspend fun handleNewPrefix(sessionId: UID, newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse
}
