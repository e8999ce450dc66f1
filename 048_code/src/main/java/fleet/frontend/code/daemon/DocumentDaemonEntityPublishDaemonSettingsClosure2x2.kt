/*
 * Watches the visible editors of the queried documents that pass a filter and expose a
 * rendered-range flow, and keeps writing each editor's latest settled rendered range into shared
 * state.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.frontend.editor.renderedTextRangeFlow
import fleet.frontend.editor.visibleEditors
import fleet.kernel.change
import fleet.kernel.rete.Query
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.shared
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce

// Publishes the rendered text range of every visible editor of the queried documents.
internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x2(
  private val documentQuery: Query<DocumentEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // mapNotNull drops editors whose renderedTextRangeFlow is null, so each match pairs an editor
    // with a non-null flow.
    val mq = documentQuery.visibleEditors
      .filter(DocumentDaemonEntityPublishDaemonSettingsClosure2x2x1)
      .mapNotNull { editor -> editor.renderedTextRangeFlow?.let { editor to it } }
    mq.launchOnEach {
      val (editor, renderedTextRange) = it
      // A range is emitted only after 50 ms with no newer one, and conflate lets a slow write skip
      // ahead to the newest range.
      renderedTextRange.debounce(50).conflate().collect { textRange ->
        change {
          shared {
            updateVisibleTextRange(editor, textRange)
          }
        }
      }
    }
  }
}
