/*
 * Deletes the fold entity once its fold is gone from the editor, so the entity does not outlive
 * its fold.
 */
package fleet.frontend.code.rename

import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class SymbolRenameRenameExtensionsClosure3x1x2(
  private val entity: RenameInputFoldEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // suspends until the fold is no longer present in the editor markup
    query {
      // A missing layout, markup or fold list also counts as removed, because any null falls
      // through to true.
      entity.editor.layout
        ?.editorMarkup
        ?.folds
        ?.findById(entity.foldId)
        ?.let { false }
        ?: true
    }.first { it }

    RenameSessionEntity.logger.debug { "Rename folding was removed from editor" }
    change {
      delete(entity)
    }
  }
}
