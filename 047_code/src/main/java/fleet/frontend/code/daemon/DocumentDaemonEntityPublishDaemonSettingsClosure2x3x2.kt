/*
 * Runs a kernel change for the editor in the pair, through a closure bound to that editor.
 */
package fleet.frontend.code.daemon

import andel.text.TextRange
import fleet.common.document.EditorEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class DocumentDaemonEntityPublishDaemonSettingsClosure2x3x2 :
  suspend (CoroutineScope, Pair<EditorEntity, TextRange>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, pair: Pair<EditorEntity, TextRange>) {
    // Only the editor is destructured, so the TextRange is ignored.
    val (editor) = pair
    change(DocumentDaemonEntityPublishDaemonSettingsClosure2x3x2x1(editor))
  }
}
