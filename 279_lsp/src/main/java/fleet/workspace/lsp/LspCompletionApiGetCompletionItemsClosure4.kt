/*
 * Runs one language-server completion request for a document offset and streams the results to a
 * flow collector as completion events. It registers a new per-session map in the api's sessions
 * and emits an Initialized event carrying that session id. It then requests items from the server,
 * narrows and sorts them, and optionally resolves each one. Each item is converted through the
 * client config, stored in the session map and emitted. When the config allows it, it keeps
 * re-requesting while the server marks the list incomplete, continuing the index count across
 * batches.
 */
package fleet.workspace.lsp

import andel.text.textLines
import fleet.common.document.DocumentEntity
import fleet.common.document.SourcePosition
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionMetadata
import fleet.protocol.code.completion.CompletionOptions
import fleet.protocol.code.toApiSourcePosition
import fleet.util.UID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.FlowCollector
import org.eclipse.lsp4j.CompletionContext
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.CompletionTriggerKind
import org.eclipse.lsp4j.TextDocumentIdentifier

/**
 * Implements the suspend function type over a flow collector, so an instance can be invoked
 * directly with a collector.
 */
internal class LspCompletionApiGetCompletionItemsClosure4(
  private val options: CompletionOptions,
  private val document: DocumentEntity,
  private val api: LspCompletionApi,
) : suspend (FlowCollector<CompletionEvent>) -> Unit {

  override suspend fun invoke(collector: FlowCollector<CompletionEvent>) {
    with(collector) {
      // Turns the flat offset into a line/column position, which is reused for every request and
      // for item conversion.
      val position = options.sourcePosition.offset.let { offset ->
        val lsp = document.text.view().textLines().offsetToColumnPosition(offset)
        lsp
      }
      val uri = document.uri()
      val sessionId = UID.random()
      // The map must exist before items are stored below; the later `?.set` calls silently skip
      // storing if the entry is gone.
      api.sessions[sessionId] = ConcurrentHashMap()
      // Emitted before any server call, so the collector receives the session id even when the
      // server returns nothing.
      emit(CompletionMetadata.Initialized(sessionId,
                                          SourcePosition(document, options.sourcePosition.offset).toApiSourcePosition()))
      val completionContext = CompletionContext()
      completionContext.triggerKind = CompletionTriggerKind.Invoked
      if (options.smartCompletion) {
        api.lspClient.config.modifyContextForSmartCompletion(completionContext)
      }
      val completionParams = CompletionParams(TextDocumentIdentifier(uri), position.toLsp(), completionContext)
      logger.trace { "Completion request: ${completionParams}" }
      var completionRes = api.lspClient.newRequest().completion(completionParams)
      logger.trace { "Completion response: ${completionRes}" }
      // The right side is a completion list and the left side a bare item list. A null response
      // ends the flow after only the Initialized event.
      val initCompletionItems = completionRes?.run { if (isRight) right.items else left } ?: return
      // Items without text edits are narrowed to those matching the longest guessed prefix
      val sortedItemsToPrefixes = if (initCompletionItems.any { it.textEdit != null }) {
        initCompletionItems
      }
      else {
        // The value -1 means no item produced a prefix, in which case every item is kept
        // unfiltered.
        var maxPrefixLength = -1
        val sortedItemsToPrefixes = initCompletionItems.mapNotNull {
          val position = run {
            // Converts the position back to an offset in the current text; if that fails, the item
            // is dropped.
            position.toLsp().toOffset(document.text) ?: return@mapNotNull null
          }
          val range = guessPrefixByItem(it.label, document, position) ?: return@mapNotNull null
          val prefix = range.prefix ?: return@mapNotNull null
          val prefixLength = prefix.length
          if (prefixLength > maxPrefixLength) {
            maxPrefixLength = prefixLength
          }
          prefixLength to it
        }
        if (maxPrefixLength == -1) {
          initCompletionItems
        }
        else {
          // Example: with guessed prefix lengths 2, 3 and 3, only the two items whose prefix
          // length is 3 survive.
          sortedItemsToPrefixes.mapNotNull { (len, item) ->
            if (len == maxPrefixLength) {
              item
            }
            else {
              null
            }
          }
        }
      }.sortedWith(LspCompletionApiGetCompletionItemsInvokeSuspendInlinedSortedByDescendingClosure4x1<CompletionItem>())
      for ((idx, item) in sortedItemsToPrefixes.withIndex()) {
        // A null resolve result skips the item, but idx still advances, so emitted indices can
        // have gaps.
        val resolvedItem = if (api.lspClient.serverCapabilities?.completionProvider?.resolveProvider == true) {
          api.lspClient.newRequest().resolveCompletionItem(item) ?: continue
        } else {
          item
        }
        val fleetItem = api.lspClient.config.createFleetCompletionItem(resolvedItem, position, document, idx) ?: continue
        api.sessions[sessionId]?.set(fleetItem.first.uid, fleetItem)
        emit(fleetItem.first)
      }

      if (api.lspClient.config.supportsTriggerForIncompleteCompletions()) {
        completionContext.triggerKind = CompletionTriggerKind.TriggerForIncompleteCompletions
        // Starts at the size of the initial list, not the number emitted. With 10 initial items,
        // the next batch is numbered from 10.
        var currentIdx = initCompletionItems.size
        // Keep asking the server while it reports the list as incomplete
        while (completionRes?.run { isRight && right.isIncomplete } == true) {
          completionRes = run {
            val completionParams = CompletionParams(TextDocumentIdentifier(uri), position.toLsp(), completionContext)
            api.lspClient.newRequest().completion(completionParams)
          }
          logger.trace { "LSP completion request for incomplete completions: $completionRes" }
          val items = completionRes?.run { if (isRight) right.items else left } ?: break

          items.forEachIndexed { idx, item ->
            val fleetItem = api.lspClient.config.createFleetCompletionItem(item, position, document, idx + currentIdx) ?: return@forEachIndexed
            api.sessions[sessionId]?.set(fleetItem.first.uid, fleetItem)
            emit(fleetItem.first)
          }
          currentIdx += items.size
        }
      }
    }
  }
}
