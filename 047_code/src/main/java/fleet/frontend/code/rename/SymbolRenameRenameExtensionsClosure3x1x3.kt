/*
 * Keeps editor focus on the given fold while the entity lives. Each time the reactive query turns
 * true, focus is reassigned in a change.
 */
package fleet.frontend.code.rename

import andel.editor.EditorFocusPlace
import andel.lines.Fold

import com.jetbrains.rhizomedb.exists

import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.filter
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class SymbolRenameRenameExtensionsClosure3x1x3(
  private val entity: RenameInputFoldEntity,
  private val fold: Fold,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // moves focus back to the fold whenever it is lost while the entity still exists
    query {
      // Once the entity is deleted, the query stays false and no more focus changes are made.
      exists(entity) && entity.editor.layout?.editorFocusPlace !is EditorFocusPlace.Fold
    }.filter { it }.collect {
      change {
        (entity.editor.layout)?.editorFocusPlace = EditorFocusPlace.Fold(fold)
      }
    }
  }
}
