/*
 * Within a ChangeScope, flags the WindowEntity with id windowId as expectingToBeReused and returns
 * windowId; returns null if no such window exists or it is already flagged.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne

internal class WindowEntityTryMarkWindowReusedClosure2(private val windowId: Long) : ((ChangeScope) -> Long?) {

  override fun invoke(change: ChangeScope): Long? =
    lookupOne(WindowEntity::id, windowId)
      ?.takeIf { !it.expectingToBeReused }
      ?.apply { expectingToBeReused = true }
      ?.run { windowId }
}
