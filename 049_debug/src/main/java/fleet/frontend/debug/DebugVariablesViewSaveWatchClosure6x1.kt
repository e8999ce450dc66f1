/*
 * Deletes the captured document entity when invoked inside a shared change scope.
 */
package fleet.frontend.debug

import fleet.common.document.DocumentEntity
import fleet.kernel.SharedChangeScope

internal class DebugVariablesViewSaveWatchClosure6x1(
  private val documentEntity: DocumentEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.delete(documentEntity)
  }
}
