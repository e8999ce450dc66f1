/*
 * Tracks each visible editor of the queried documents together with its primary caret selection,
 * and once changes settle it records that editor's selection in shared state.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.visibleEditors
import fleet.kernel.change
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce

// Publishes the primary caret selection of every visible editor of the queried documents.
internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x3(
  private val documentQuery: Query<DocumentEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The match flow is debounced by 50 ms and conflated, so bursts of caret moves lead to fewer
    // writes.
    documentQuery.visibleEditors.map { editor ->
      editor to editor.multiCaret.primaryCaret.selection
    }.matchesFlow().debounce(50).conflate().collectMatches {
      // Only the editor is taken from the pair; the selection is not passed to updateSelection.
      val (editor) = it
      change {
        shared {
          updateSelection(editor)
        }
      }
    }
  }
}
