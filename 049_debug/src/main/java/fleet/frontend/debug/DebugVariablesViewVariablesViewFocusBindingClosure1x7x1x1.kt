/*
 * Chooses where focus lands in the watches view for a debug session: the place stored on the
 * session's layout entity.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.takeIfExists
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.DebugSessionEntity
import elnovia.ReadScope

internal class DebugVariablesViewVariablesViewFocusBindingClosure1x7x1x1(
  private val debugSessionEntity: DebugSessionEntity,
): (ReadScope) -> DebugViewWatchesFocusPlace {
  override fun invoke(readScope: ReadScope): DebugViewWatchesFocusPlace {
    val sessionLayout =
      debugSessionEntity
        .takeIfExists()
        ?.let(DebugSessionLayoutEntity.Companion.sessionAttr::entityOnNonUniqueAttribute)
    // Falls back to Tree when the session entity no longer exists or has no layout entity.
    return sessionLayout?.watchesFocusPlace ?: DebugViewWatchesFocusPlace.Tree
  }
}
