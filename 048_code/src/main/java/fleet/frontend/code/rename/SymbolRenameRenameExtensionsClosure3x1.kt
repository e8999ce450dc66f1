/*
 * Starts the per-fold rename work inside a durable block: two child coroutines for every fold,
 * and, for the session's main fold only, a third one holding that fold's layout data, or a kernel
 * change if the fold is missing.
 */
package fleet.frontend.code.rename

import andel.lines.Fold
import fleet.frontend.editor.getLayout
import fleet.kernel.change
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SymbolRenameRenameExtensionsClosure3x1 : suspend (CoroutineScope, RenameInputFoldEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, entity: RenameInputFoldEntity) {
    durable {
      launch(block = SymbolRenameRenameExtensionsClosure3x1x1(entity))

      launch(block = SymbolRenameRenameExtensionsClosure3x1x2(entity))

      // Other folds stop after the two launches above.
      if (entity.foldId == entity.session.mainFoldId) {
        val layout = entity.editor.getLayout()
        // Any null along this chain gives a null fold and leads to the else branch.
        val fold: Fold? = layout?.editorMarkup?.folds?.findById(entity.foldId)?.data
        if (fold != null) {
          launch(block = SymbolRenameRenameExtensionsClosure3x1x3(entity, fold))
        }
        else {
          // The main fold is already gone from the layout, so there is nothing to attach to
          RenameSessionEntity.logger.warn { "Main rename input fold was instantly unfolded" }

          change(SymbolRenameRenameExtensionsClosure3x1x5(entity))
        }
      }
    }
  }
}
