/*
 * Gives completion items in Marine input editors by running each registered completer concurrently
 * and merging their item flows into one response at the initial offset. A completer that throws,
 * either when called or while its flow is collected, is logged by name and dropped. Other
 * completers keep running.
 */
package fleet.marine.frontend.completion

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.frontend.code.completion.LocalCompletionContributor
import fleet.marine.common.isMarineInput
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.util.UID
import fleet.util.async.catching
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf

object MarineCompletion : LocalCompletionContributor {
  override suspend fun collectCompletionItems(editor: EditorEntity, initialOffsetAnchor: LocalAnchor, smart: Boolean, autoPopup: Boolean): LocalCompletionResponse? {
    if (editor.isMarineInput) {
      // flatMapMerge collects completers concurrently, so items interleave in arrival order, not
      // in array order.
      val items = flowOf(*MARINE_COMPLETERS).flatMapMerge { complete ->
        catching { complete(editor, initialOffsetAnchor.offset) }
          .onFailure { e ->
            logger.error(e) { "Error during Marine '${complete.name}' completer initialization" }
          }
          // a completer that fails to start contributes no items
          .getOrDefault(emptyFlow())
          .catch { e -> logger.error(e) { "Error during Marine '${complete.name}' completer collection" } }
      }
      // The flows are cold, so completers run only when the response's items are collected.
      return LocalCompletionResponse(UID.random(), SourcePosition(editor.document, initialOffsetAnchor.offset), items)
    }
    // Non-Marine editors get no response.
    return null
  }
}
