/*
 * Launches two coroutines for a rename input fold entity, then, only when it is the session's main
 * fold, looks that fold up in the editor layout's markup. If the fold is found, a third coroutine
 * is launched with it; if it is missing, a warning is logged and a change transaction runs.
 */
package fleet.frontend.code.rename

import andel.lines.Fold
import fleet.frontend.editor.layout
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SymbolRenameRenameExtensionsClosure3x1 : suspend (CoroutineScope, RenameInputFoldEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, entity: RenameInputFoldEntity) {
    scope.launch(block = SymbolRenameRenameExtensionsClosure3x1x1(entity))

    scope.launch(block = SymbolRenameRenameExtensionsClosure3x1x2(entity))

    if (entity.foldId == entity.session.mainFoldId) {
      val layout = entity.editor.layout
      // A null layout, null markup or unknown fold id all give null here and take the warning
      // branch.
      val fold = layout?.editorMarkup?.folds?.findById(entity.foldId)?.data as Fold?

      if (fold != null) {
        scope.launch(block = SymbolRenameRenameExtensionsClosure3x1x3(entity, fold))
      }
      else {
        RenameSessionEntity.logger.warn { "Main rename input fold was instantly unfolded" }

        change(SymbolRenameRenameExtensionsClosure3x1x5(entity))
      }
    }
  }
}
