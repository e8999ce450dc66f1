/*
 * Within a shared change scope, records the given document as the watch's document-for-sync
 * attribute, using the scope's set operation on that single attribute.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugWatchEntity
import fleet.common.document.DocumentEntity
import fleet.kernel.SharedChangeScope

internal class DebugVariablesViewSaveWatchClosure4x1(
  private val watch: DebugWatchEntity,
  private val documentEntity: DocumentEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.set(watch, DebugWatchEntity.documentForSyncAttr, documentEntity)
  }
}
