/*
 * Deletes the watch entity referenced by a bound watch, inside a shared change scope.
 */
package fleet.frontend.debug

import fleet.common.debug.BoundDebugWatchEntity
import fleet.kernel.SharedChangeScope

internal class DebugVariablesViewSaveWatchClosure3x1(
  private val boundWatch: BoundDebugWatchEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.delete(boundWatch.debugWatchEntity)
  }
}
