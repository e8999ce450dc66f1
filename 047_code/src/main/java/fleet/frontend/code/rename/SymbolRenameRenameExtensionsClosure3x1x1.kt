/*
 * Waits for a reactive query over the rename session and its fold entity to yield a first value
 * accepted by a predicate. It then logs the anchor and primary caret offsets and cancels the
 * session's rename in a database change.
 */
package fleet.frontend.code.rename

import fleet.common.document.location
import fleet.frontend.editor.multiCaret
import fleet.kernel.change
import fleet.kernel.ref
import fleet.kernel.rete.first
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope

internal class SymbolRenameRenameExtensionsClosure3x1x1(
  private val entity: RenameInputFoldEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val renameSessionEntity = entity.session
    RenameSessionEntity.logger.trace { "anchor for fold ${entity.anchor.offset}" }
    // Suspends here, so the log and the cancellation run only after the query's first accepted
    // value arrives.
    query(SymbolRenameRenameExtensionsClosure3x1x1x2(renameSessionEntity, entity))
      .first(SymbolRenameRenameExtensionsClosure3x1x1x3)
    RenameSessionEntity.logger.debug("Rename ${renameSessionEntity.ref().uid} cancelled because caret moved from ${entity.anchor.offset} to${entity.editor.multiCaret.primaryCaret.offset} in ${entity.editor.document.location}")
    change {
      cancelRename(renameSessionEntity)
    }
  }
}
