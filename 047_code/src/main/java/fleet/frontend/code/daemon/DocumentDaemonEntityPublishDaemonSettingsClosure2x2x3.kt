/*
 * For one editor, watches its flow of text ranges and hands settled ranges to a collector bound to
 * that editor.
 */
package fleet.frontend.code.daemon

import andel.text.TextRange
import fleet.common.document.EditorEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce

internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x2x3 :
  suspend (CoroutineScope, Pair<EditorEntity, StateFlow<TextRange>>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pair: Pair<EditorEntity, StateFlow<TextRange>>) {
    val (editor, rangeFlow) = pair
    // debounce(50) passes a range only after 50 ms without a newer one, and conflate drops
    // intermediate values when the collector lags.
    rangeFlow.debounce(50).conflate().collect(DocumentDaemonEntityPublishDaemonSettingsClosure2x2x3x1(editor))
  }
}
