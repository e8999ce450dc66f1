/*
 * On each call, creates a DebugSessionLayoutEntity for the given debug session in one change
 * transaction. Focus starts on Watches, with the watches focus on the tree. The coroutine scope is
 * not used.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class DebugViewRegisterDebugViewClosure2x1 : suspend (CoroutineScope, DebugSessionEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, entity: DebugSessionEntity) {
    change {
      new(DebugSessionLayoutEntity) {
        it.set(DebugSessionLayoutEntity.sessionAttr, entity)
        it.set(DebugSessionLayoutEntity.focusPlaceAttr, DebugViewFocusPlace.Watches)
        it.set(DebugSessionLayoutEntity.watchesFocusPlaceAttr, DebugViewWatchesFocusPlace.Tree)
      }
    }
  }
}
