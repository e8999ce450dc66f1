package fleet.workspace.lsp

import fleet.api.FileDescriptor
import fleet.api.SourcePosition
import fleet.common.document.DocumentEntity
import fleet.common.document.timestamp
import fleet.protocol.code.completion.CaretPosition
import fleet.protocol.code.completion.CompletionApi
import fleet.protocol.code.completion.CompletionEventChunk
import fleet.protocol.code.completion.CompletionItem as FleetCompletionItem
import fleet.protocol.code.completion.CompletionOptions
import fleet.protocol.code.completion.InsertionOffsets
import fleet.protocol.code.completion.InsertionResult
import fleet.protocol.code.completion.NewPrefixResponse
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.logger

import java.util.concurrent.ConcurrentHashMap

import fleet.kernel.Transactor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Logger shared at file level, named after LspCompletionApi.
 */
private val completionApiLogger: KLogger = logger<LspCompletionApi>()

/**
 * Completion served by the language server. Each session keeps the items it sent, with their
 * documentation, until the client cleans it up.
 */
class LspCompletionApi(val lspClient: LspLanguageClient) : CompletionApi {
  internal val sessions: ConcurrentHashMap<UID, ConcurrentHashMap<UID, Pair<FleetCompletionItem, String>>> = ConcurrentHashMap()

  override suspend fun getCompletionItems(sessionCancellation: ReceiveChannel<Unit>, options: CompletionOptions): RpcFlow<CompletionEventChunk> {
    val document = lspClient.lookupApplicableDocument(options.sourcePosition) ?: return RpcFlow.empty()
    if (lspClient.serverCapabilities?.completionProvider == null) {
      completionApiLogger.debug { "Completion is not offered by ${lspClient.config.identifier}" }
      return RpcFlow.empty()
    }
    // The items are collected where the rpc peer sends them, away from this call: they read the database of the
    // workspace's transactor that this call runs with.
    return flow(LspCompletionApiGetCompletionItemsClosure4(options, document, this))
      .flowOn(currentCoroutineContext()[Transactor] ?: EmptyCoroutineContext)
      .map { CompletionEventChunk(listOf(it)) }
      .toRpc()
  }

  private fun sessionItem(elementId: UID): Pair<FleetCompletionItem, String>? =
    sessions.values.firstNotNullOfOrNull { it[elementId] }

  override suspend fun handleInsert(
    elementId: UID,
    fileDescriptor: FileDescriptor,
    mainCaretOffset: InsertionOffsets,
    auxiliaryCaretOffsets: List<InsertionOffsets>,
    completionChar: Char,
  ): InsertionResult {
    val item = sessionItem(elementId)
    val documentId = (fileDescriptor as? FileDescriptor.Document)?.documentId
    val document = documentId?.let { lspClient.lookupApplicableDocument(it) }
    if (item == null || document == null) {
      completionApiLogger.debug { "Nothing to insert for completion item $elementId" }
      return InsertionResult(document?.timestamp ?: 0L, null, listOf(CaretPosition(mainCaretOffset.caretPosition)))
    }
    return lspClient.config.handleInsert(document, item.first, mainCaretOffset, auxiliaryCaretOffsets, completionChar)
           ?: insertItem(document, item.first, mainCaretOffset)
  }

  /**
   * The frontend has already replaced the typed prefix with the item's text and applied the item's additional edits
   * (while the workspace's copy of the document may not have them yet): nothing is left to change, and the carets stay
   * where the frontend put them.
   */
  private fun insertItem(document: DocumentEntity, item: FleetCompletionItem, offsets: InsertionOffsets): InsertionResult =
    InsertionResult(document.timestamp, null, emptyList())

  override suspend fun getDocumentation(fileDescriptor: FileDescriptor, elementId: UID): String? =
    sessionItem(elementId)?.second?.takeIf { it.isNotEmpty() }

  override suspend fun cleanup(sessionId: UID) {
    sessions.remove(sessionId)
  }

  /**
   * Language servers do not complete statements: the text stays as it is and the caret where it was.
   */
  override suspend fun completeStatement(sourcePosition: SourcePosition): InsertionResult {
    val document = lspClient.lookupApplicableDocument(sourcePosition)
    return InsertionResult(document?.timestamp ?: 0L, null, listOf(CaretPosition(sourcePosition.offset)))
  }

  /**
   * The items of a complete list are filtered by the client; an incomplete one is asked for anew.
   */
  override suspend fun handleNewPrefix(sessionId: UID, newCaretPosition: SourcePosition, newPrefix: String): NewPrefixResponse =
    if (sessions.containsKey(sessionId) && !lspClient.config.supportsTriggerForIncompleteCompletions()) NewPrefixResponse.Ignore
    else NewPrefixResponse.Restart
}
