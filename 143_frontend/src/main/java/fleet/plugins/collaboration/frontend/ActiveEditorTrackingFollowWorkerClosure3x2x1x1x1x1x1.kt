/*
 * Streams the recorded visible range and selection of one followed editor and hands each pair to
 * onScrollMovement until the scope is cancelled.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.document.EditorVisibleTextRange
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull

// Follows the visible range and selection of the given editor
internal class ActiveEditorTrackingFollowWorkerClosure3x2x1x1x1x1x1(
  private val editor: EditorSharedLayoutEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    queryAsFlow {
      // When no range entity exists for the editor, the query yields null and filterNotNull drops
      // it, so nothing is forwarded until one is recorded.
      EditorVisibleTextRange.editorAttr.entityOnNonUniqueAttribute(editor.editorEntity)
        ?.let { it.visibleTextRange to it.selectionRange }
    }.filterNotNull().collect { (visibleTextRange, selection) ->
      onScrollMovement(editor, visibleTextRange, selection)
    }
  }
}
