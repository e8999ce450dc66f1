/*
 * Gives debug console documents code completion. Item requests find the console entity that owns
 * the document, take its debug session and ask DapDebugBackendService for completions; any missing
 * link yields an empty flow. Every other completion operation is a fixed no-op: text and carets
 * are left as they are, no documentation is returned, and new prefixes are ignored.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.common.debug.DebugConsoleDocumentEntity
import fleet.protocol.code.completion.CaretPosition
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.code.completion.CompletionOptions
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * dapDebugBackendService is the only source of completion items; all other members return constant
 * results.
 */
class DapCompletionApi(val dapDebugBackendService: DapDebugBackendService) : CompletionApi {
  /** Debug consoles complete no statements: the text stays as it is and the caret where it was. */
  override suspend fun completeStatement(sourcePosition: SourcePosition): InsertionResult =
    InsertionResult(0L, null, listOf(CaretPosition(sourcePosition.offset)))

  override suspend fun getCompletionItems(sessionCancellation: ReceiveChannel<Unit>, options: CompletionOptions): RpcFlow<CompletionEventChunk> {
    logger.debug { "Calling completion at ${options.sourcePosition}" }
    val file = options.sourcePosition.file
    // A file that is not a document, such as a file on disk, gets no completions.
    val document = file as? FileDescriptor.Document ?: return RpcFlow.empty()
    // Finds the console entity owning this document; if none exists or it has no debug session,
    // completion gives an empty flow instead of failing.
    val debugDocumentEntity = entityOnNonUniqueAttribute(DebugConsoleDocumentEntity.documentIdAttr, document.documentId) as DebugConsoleDocumentEntity?
    val debugSession = debugDocumentEntity?.debugSessionEntity ?: return RpcFlow.empty()

    // The service result is nullable, and a null result also becomes an empty flow.
    return dapDebugBackendService.getCompletions(
      document = document,
      sourcePosition = options.sourcePosition,
      debugSessionId = debugSession.debugSessionId
    ) ?: RpcFlow.empty()
  }

  /**
   * Inserting leaves the main caret at its reported position and drops the auxiliary carets;
   * completionChar and elementId are not used.
   */
  override suspend fun handleInsert(
    elementId: UID,
    fileDescriptor: FileDescriptor,
    mainCaretOffset: InsertionOffsets,
    auxiliaryCaretOffsets: List<InsertionOffsets>,
    completionChar: Char,
  ): InsertionResult = InsertionResult(0L, null, listOf(CaretPosition(mainCaretOffset.caretPosition)))

  override suspend fun getDocumentation(fileDescriptor: FileDescriptor, elementId: UID): String? = null

  /**
   * Nothing is kept per session, so there is nothing to release.
   */
  override suspend fun cleanup(sessionId: UID) {
  }

  override suspend fun handleNewPrefix(sessionId: UID, newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse =
    NewPrefixResponse.Ignore
}
